package nl.galritra.wonen.woontodo;

import account.Http.InternetConnectivityChecker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Asks for a connection. Retry ends this screen with RESULT_OK once there is one; until then the
 * screen stays.
 */
public class NoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        Button retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetConnectivityChecker.isNetworkAvailable(NoInternetActivity.this)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
