/*
 * Shows the disclaimer layout and closes itself when the user taps the disclaimer image, which
 * returns to the screen that started it.
 */
package nl.galritra.wonen.woontodo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class DisclaimerActivity extends AppCompatActivity {

    private ImageView disclaimerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        this.disclaimerImage = (ImageView) findViewById(R.id.disclaimer);
        if (this.disclaimerImage != null) {
            // Lets the ImageView receive taps; the click listener below closes the screen.
            this.disclaimerImage.setClickable(true);
        }

        disclaimerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
