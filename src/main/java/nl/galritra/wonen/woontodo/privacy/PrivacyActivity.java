/*
 * Shows the privacy screen and tells the activity that started it how the user left. The next
 * button finishes with RESULT_OK, and the back key finishes with RESULT_CANCELED. Tapping the
 * underlined privacy text opens the URL from the PrivacyURL string through an ACTION_VIEW intent
 * and then records a tracking event with the PiwikManager.
 */
package nl.galritra.wonen.woontodo.privacy;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nl.galritra.wonen.woontodo.Piwik.PiwikManager;
import nl.galritra.wonen.woontodo.Piwik.WoonToDoApplication;
import nl.galritra.wonen.woontodo.R;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // The cast requires the application object to be a WoonToDoApplication. The manager is
        // fetched once and is final so the click listener below can capture it.
        final PiwikManager piwikManager = ((WoonToDoApplication) getApplicationContext()).getPiwikManager();
        Button b = (Button) findViewById(R.id.btnPrivacyNext);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                PrivacyActivity.this.finish();
            }
        });

        TextView privacy = (TextView) findViewById(R.id.tvPrivacyDocument);
        // ORs in the underline flag so the view's existing paint flags are kept.
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.PrivacyURL)));
                startActivity(browserIntent);
                piwikManager.trackWithUpReference("Terms", "TermsClicked", "Privacy");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the cancel result before finishing, so the caller can tell leaving by back apart
        // from the next button's RESULT_OK.
        setResult(RESULT_CANCELED);
        PrivacyActivity.this.finish();
    }
}
