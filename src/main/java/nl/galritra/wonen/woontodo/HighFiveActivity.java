/*
 * Shows a celebratory screen for 3000 ms, then opens the main screen as the root of a fresh task,
 * replacing the onboarding screens beneath it.
 */
package nl.galritra.wonen.woontodo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class HighFiveActivity extends AppCompatActivity {

    /**
     * Created during activity construction on the main thread, so it uses the main looper and the
     * delayed task runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_five);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(HighFiveActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back
                // from the main screen does not return to onboarding.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed task if the user leaves within 3000 ms, so the main screen is
        // not started after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
