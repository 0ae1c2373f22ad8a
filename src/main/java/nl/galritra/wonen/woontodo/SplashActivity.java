/*
 * Decides at start-up where the user goes: a no-internet screen, onboarding, the login screen, or
 * the main screen after fetching user settings. onCreate adds the token URL to the saved-state
 * bundle before super.onCreate and then runs checkInternetAndGalritraToken. That method tests its
 * conditions in a fixed order and starts a navigation only while the alreadyHandled flag is clear.
 * When the token needs a refresh, the outcome arrives later through onGalritraTokenChanged or
 * onRefreshTokenError. Results from the no-internet and login screens come back through
 * onActivityResult, and retry dialogs recreate the activity so the whole check runs again.
 */
package nl.galritra.wonen.woontodo;

import account.GalritraToken;
import account.GalritraTokenManager;
import account.TokenRefreshError;
import account.ViewSettings;
import account.views.GalritraLoginActivity;
import account.views.GalritraTokenActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import io.swagger.client.model.GetUserSettingsResponse;

import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

public class SplashActivity extends GalritraTokenActivity{

    /**
     * Ensures that only one navigation starts per check. It is cleared only for a token retry and
     * when the no-internet screen returns RESULT_OK; a retry dialog recreates the activity.
     */
    private boolean alreadyHandled = false;

    /**
     * Request codes that let onActivityResult tell which started screen is returning.
     */
    private static final int NO_INTERNET_ACTIVITY_REQUESTCODE = 1;
    private static final int LOGIN_ACTIVITY_REQUESTCODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A fresh bundle is made when there is no saved state, so the token URL key is always
        // present when super.onCreate receives the bundle.
        if(savedInstanceState == null){
            savedInstanceState = new Bundle();
        }

        savedInstanceState.putString("GALRITRA_TOKEN_URL", BuildConfig.GALRITRA_TOKEN_URL);

        super.onCreate(savedInstanceState);

        checkInternetAndGalritraToken();
    }

    /**
     * A missing key counts as not finished, so this stays true until setupUserData stores the flag
     * after a successful settings fetch.
     */
    public boolean isFirstVisit() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean finishedOnBoarding = settings.getBoolean("finishedOnBoarding2.0", false) ;
        return !finishedOnBoarding;
    }

    /**
     * The branches are tried in order and the first match wins. For example, a first visit with no
     * connection opens the no-internet screen, not onboarding.
     */
    public void checkInternetAndGalritraToken(){
        if(!isThereAnInternetConnection()){
            //Show hole screen kindly asking internet.
            if(!alreadyHandled){
                alreadyHandled = true;
                openNoInternetActivity();
            }

        } else if(isFirstVisit()){
            if(!alreadyHandled){
                alreadyHandled = true;
                openOnBoardingActivity();
            }

        } else if (!isValidLoginType()){
            if(!alreadyHandled){
                alreadyHandled = true;

                // Logs out through the token manager before the login screen opens, as the
                // non-timeout refresh error path also does.
                GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).logOut(this);
                openLoginActivity();
            }

        } else if(isThereAValidGalritraToken()){
            if(!alreadyHandled) {
                alreadyHandled = true;
                getUserSettingsAndOpenMain();
            }
        } else{
            //Try again
            alreadyHandled = false;

            // Connects before refreshing. The flag is cleared so that onGalritraTokenChanged or
            // onRefreshTokenError can act on the outcome.
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).connectToActivity(this);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(this);

        }
    }

    private void getUserSettingsAndOpenMain() {
        // On success the dates are stored before the main screen opens. noInternet leaves
        // alreadyHandled set, and onActivityResult clears it when that screen returns RESULT_OK.
        SwaggerManager.getInstance().getUserSettings(this, new SwaggerManager.GetUserSettingCallback() {
            @Override
            public void onSettingsGot(GetUserSettingsResponse settings) {
                setupUserData(settings);
                openMainActivity();
            }

            @Override
            public void noInternet() {
                openNoInternetActivity();
            }

            @Override
            public void serverError() {
                // As after a timeout, the retry recreates the activity, which checks everything again.
                showRetryDialog(R.string.error_server_try_again);
            }
        });
    }

    /**
     * Stores the key transfer date as endDate and the purchase agreement date as startDate, both
     * in epoch milliseconds. A null date removes its key, so a value stored on an earlier start is
     * not kept. apply writes the changes asynchronously.
     */
    private void setupUserData(GetUserSettingsResponse settings) {

        SharedPreferences settingsFile = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settingsFile.edit();

        if(settings.getKeyTransferDate() != null){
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


        // Marking onboarding finished here makes isFirstVisit return false on later starts.
        editor.putBoolean("finishedOnBoarding2.0", true);
        editor.apply();
    }

    @Override
    protected void onGalritraTokenChanged(GalritraToken mToken) {
        // Guarded so that a repeated token notification cannot start a second settings fetch.
        if(!alreadyHandled){

            alreadyHandled = true;

            getUserSettingsAndOpenMain();
        }
    }

    @Override
    protected void onRefreshTokenError(TokenRefreshError error) {
        if (!alreadyHandled) {
            alreadyHandled = true;

            // A timeout offers a retry. Any other refresh error logs out and sends the user to the
            // login screen.
            switch (error) {
                case ERROR_TIMEOUT:
                    showRetryDialog(R.string.LoginFailedMessage);
                    break;

                default:
                    GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).logOut(this);
                    openLoginActivity();
                    break;
            }
        }
    }

    /**
     * A dialog that cannot be dismissed; its retry recreates the activity.
     */
    private void showRetryDialog(int messageId) {
        new AlertDialog.Builder(this)
                .setMessage(getString(messageId))
                .setPositiveButton(getString(R.string.LoginFailedClientButtonRetry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The recreated instance starts with alreadyHandled false and runs the
                        // full check again from onCreate.
                        SplashActivity.this.recreate();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == NO_INTERNET_ACTIVITY_REQUESTCODE){
            // Any other result code leaves alreadyHandled set, so nothing further happens until
            // the activity is recreated.
            if(resultCode == RESULT_OK)  {
                alreadyHandled = false;
                checkInternetAndGalritraToken();
            }
        }
        else if (requestCode == LOGIN_ACTIVITY_REQUESTCODE){
            if (resultCode == RESULT_OK){
                // A successful login goes straight to the main screen without fetching user
                // settings first.
                openMainActivity();
            } else {
                // Backing out of the login screen leaves the app.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // The splash screen is finished so that Back from the main screen does not return to it.
        // The no-internet and login screens are started for a result instead and keep it alive.
        finish();
    }

    private void openOnBoardingActivity() {
        Intent onboarding = new Intent(getApplicationContext(), FirstVisitActivity.class );
        startActivity(onboarding);
        finish();
    }

    private void openNoInternetActivity() {
        Intent i = new Intent(this, NoInternetActivity.class);
        startActivityForResult(i, NO_INTERNET_ACTIVITY_REQUESTCODE);
    }

    private void openLoginActivity() {
        Intent intent = new Intent(this, GalritraLoginActivity.class);
        ViewSettings viewSettings = new ViewSettings();
        viewSettings.setHeaderImage(R.drawable.wonen_galritra);
        // Passes the header image to the login screen inside a ViewSettings object under the
        // "Settings" extra.
        intent.putExtra("Settings", viewSettings);
        intent.putExtra("GalritraLoginActivity.set_view", 1);
        startActivityForResult(intent, LOGIN_ACTIVITY_REQUESTCODE);
    }
}
