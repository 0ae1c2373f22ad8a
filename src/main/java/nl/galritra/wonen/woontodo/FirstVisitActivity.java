/*
 * Runs the first-run onboarding. The get-started button opens the privacy screen for a result.
 * RESULT_OK from that screen opens the login screen for a result, and RESULT_OK from login fetches
 * the user's settings from the server. The fetched dates are written to default shared preferences
 * as "startDate" and "endDate", with the onboarding-finished flag set. The user then goes to the
 * start-date screen when both dates are null, or to the main screen otherwise. Any other result
 * code leaves the user on this screen.
 */
package nl.galritra.wonen.woontodo;

import account.ViewSettings;
import account.views.GalritraLoginActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;

import io.swagger.client.model.GetUserSettingsResponse;

import nl.galritra.wonen.woontodo.privacy.PrivacyActivity;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

public class FirstVisitActivity extends AppCompatActivity {
    /**
     * Passed to startActivityForResult and compared in onActivityResult to tell which child screen
     * returned; only their being distinct matters.
     */
    private static final int REQUESTCODE_LOGIN_ACTIVITY = 12;
    private static final int REQUESTCODE_PRIVACY_ACTIVITY = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_visit);

        AppCompatButton nextStep = (AppCompatButton) findViewById(R.id.getStartedButton);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPrivacyActivity();
            }
        });
    }

    /**
     * Only delegates to the default behaviour, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == REQUESTCODE_PRIVACY_ACTIVITY) {
            if(resultCode == RESULT_OK){
                startLoginActivity();
            }
        } else if(requestCode == REQUESTCODE_LOGIN_ACTIVITY){
            // if login is successful, resultCode ==RESULT_OK
            if(resultCode == RESULT_OK) {
                // login was successful, fetch the stored user settings
                final ProgressDialog dialog = ProgressDialog.show(this, "", "", true);
                // The success path saves preferences before starting either next screen, so the
                // date screens and the main screen can read "startDate" and "endDate".
                SwaggerManager.getInstance().getUserSettings(this, new SwaggerManager.GetUserSettingCallback() {
                    @Override
                    public void onSettingsGot(GetUserSettingsResponse settings) {
                        setupUserData(settings);
                        dialog.dismiss();
                        // Only when both dates are missing does onboarding continue at the
                        // start-date step; with just one date set the user goes straight to the
                        // main screen. This branch does not finish the activity, so back from the
                        // start-date screen returns here.
                        if (settings.getKeyTransferDate() == null &&
                                settings.getPurchaseAgreementDate() == null) {
                            // no data
                            startPurchaseAgreementActivity();
                        } else {
                            // has data
                            startMainActivity();
                           finish();
                        }
                    }

                    @Override
                    public void noInternet() {
                        dialog.dismiss();
                        startNoInternetActivity();
                    }

                    @Override
                    public void serverError() {
                        dialog.dismiss();
                        // On a server error the dialog closes and only a log line is written; the
                        // user stays here and can press get started again to repeat privacy and
                        // login.
                        Log.d("API-ERROR", "serverError: ");
                    }
                });
            }
        }
    }

    /**
     * Mirrors the server state: a present date is stored as epoch milliseconds, and a missing one
     * removes the key, so later reads get their defaults (isValidEndDate reads "startDate" with
     * default 0). The onboarding flag is set even when the user is still sent on to pick dates.
     */
    private void setupUserData(GetUserSettingsResponse settings) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();

        if(settings.getKeyTransferDate()!= null){
            long endDate = settings.getKeyTransferDate().getMillis();
            editor.putLong("endDate", endDate);
        } else {
            editor.remove("endDate");
        }
        if(settings.getPurchaseAgreementDate() != null){
            long startDate = settings.getPurchaseAgreementDate().getMillis();
            editor.putLong("startDate", startDate);
        } else {
            editor.remove("startDate");
        }
        editor.putBoolean("finishedOnBoarding2.0", true);
        editor.apply();
    }

    private void startPrivacyActivity() {
        Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
        startActivityForResult(intent, REQUESTCODE_PRIVACY_ACTIVITY);
    }

    /**
     * The header image and the token URL from BuildConfig travel as intent extras; the login
     * screen returns RESULT_OK on success, which onActivityResult checks.
     */
    private void startLoginActivity() {
        Intent i = new Intent(this, GalritraLoginActivity.class);
        ViewSettings viewSettings = new ViewSettings();
        viewSettings.setHeaderImage(R.drawable.wonen_galritra);
        i.putExtra("Settings", viewSettings);
        i.putExtra("GALRITRA_TOKEN_URL", BuildConfig.GALRITRA_TOKEN_URL);
        startActivityForResult(i, REQUESTCODE_LOGIN_ACTIVITY);
    }

    /**
     * Despite its name, it opens the start-date screen, which is where the purchase agreement date
     * is chosen.
     */
    private void startPurchaseAgreementActivity(){
        Intent intent = new Intent(getApplicationContext(), FirstVisitStartDateActivity.class);
        startActivity(intent);
    }

    private void startNoInternetActivity(){
        Intent intent = new Intent(getApplicationContext(), NoInternetActivity.class);
        startActivity(intent);
    }

    private void startMainActivity(){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
}
