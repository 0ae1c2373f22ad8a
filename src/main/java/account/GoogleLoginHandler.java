/*
 * Logs in with Google Sign-In, asking for email and an ID token for the client ID in the app's
 * manifest meta-data. It exchanges that ID token for a Galritra token with grant type
 * "GoogleAccessToken". An interactive login starts the sign-in activity under its own request code
 * and finishes in onActivityResult, while a refresh uses silent sign-in. Both routes end in
 * handleSignInResult, which either requests the token or broadcasts ERROR_BAD_RESPONSE_GOOGLE. The
 * one GoogleApiClient field is built lazily, either bound to an activity with auto-management or,
 * for a refresh, as a plain client that is disconnected and cleared once its result arrives.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;

class GoogleLoginHandler extends GalritraLoginHandler {

    private static GoogleLoginHandler instance;
    /**
     * Marks results that come from this handler's sign-in activity; onActivityResult ignores every
     * other request code.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;
    /**
     * Stays null until first needed and is set back to null on logout or after a refresh-only
     * client finishes, so the next use builds a new client.
     */
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions googleSignInOptions;

    private GoogleLoginHandler(Context context, String galritra_token_url) {
        super(galritra_token_url);

        // Get the google client id from manifest meta data
        String googleClientId = "";
        try {
            // Reads the meta-data key from this app's own ApplicationInfo and casts the value to
            // String.
            googleClientId = (String) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("nl.topicus.GalritraAccount.Google.ClientID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build();
    }

    /**
     * Only the first call uses the context, to read the manifest; later calls return the existing
     * instance.
     */
    static GoogleLoginHandler getInstance(Context context, String galritra_token_url) {
        if (instance == null) {
            instance = new GoogleLoginHandler(context, galritra_token_url);
        }
        return instance;
    }

    private GoogleApiClient getGoogleApiClient(FragmentActivity activity) {
        // Reuses any existing client, including one that refreshToken built without
        // auto-management.
        if (googleApiClient == null) {
            // enableAutoManage ties connect and disconnect to the activity's lifecycle; the
            // listener broadcasts connection failures as ERROR_BAD_RESPONSE_GOOGLE.
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, createGoogleApiClientOnConnectionFailedListener(activity))
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }
        return googleApiClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        // If google sign in
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            // The Sign-In API turns the returned Intent into a success or failure result.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result, context);
        }
    }

    @Override
    public void login(FragmentActivity activity) {
        // Show google login form.
        Intent loginGoogleIntent = Auth.GoogleSignInApi.getSignInIntent(getGoogleApiClient(activity));
        // The result comes back through an onActivityResult with GOOGLE_SIGN_IN_REQUEST_CODE, and
        // whatever receives it has to pass it to this handler.
        activity.startActivityForResult(loginGoogleIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
        // The flag is set as soon as the sign-in screen launches, before any result arrives.
        isLoggingIn = true;
    }

    private GoogleApiClient.OnConnectionFailedListener createGoogleApiClientOnConnectionFailedListener(final Context context) {
        return new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Broadcaster.broadcast(context, Broadcaster.ERROR_BAD_RESPONSE_GOOGLE);
            }
        };
    }

    @Override
    public int getLoginType() {
        return LoginTypes.LOGIN_TYPE_GOOGLE;
    }

    @Override
    public String getGrantType() {
        return "GoogleAccessToken";
    }

    /**
     * Builds the auto-managed client early so it follows the activity's lifecycle before login is
     * called.
     */
    @Override
    public void connectToActivity(AppCompatActivity activity) {
        // Connect Google login
        getGoogleApiClient(activity);
    }

    @Override
    public void logOut(FragmentActivity activity) {
        GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, "Logout", "Google");

        // Only a connected client can sign out at once. Clearing the field makes the next login
        // build a client bound to its own activity.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // getGoogleApiClient returns the existing connected client here because the field is
            // not null.
            Auth.GoogleSignInApi.signOut(getGoogleApiClient(activity));
            // stopAutoManage before disconnect detaches the client from the activity, so the
            // activity's lifecycle no longer reconnects it.
            googleApiClient.stopAutoManage(activity);
            googleApiClient.disconnect();
            googleApiClient = null;
        } else if (googleApiClient != null) {
            // The client's activity has stopped, so it is no longer connected: it connects again
            // on its own and signs out once connected.
            final GoogleApiClient client = googleApiClient;
            client.stopAutoManage(activity);
            client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    Auth.GoogleSignInApi.signOut(client);
                    client.disconnect();
                }

                @Override
                public void onConnectionSuspended(int i) {
                }
            });
            client.connect();
            // Cleared at once so the next login builds a fresh client while this one finishes
            // signing out on its own.
            googleApiClient = null;
        }
        // The base logout runs after Google sign-out, or after it has been started.
        super.logOut(activity);
    }

    private void handleSignInResult(GoogleSignInResult result, Context context) {
        Log.d("Test", "handleSignInResult:" + result.isSuccess());
        // On success, the ID token is sent as externalAccessToken; on failure, the status message
        // is tracked and the error is broadcast.
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();
            getGalritraToken(context, idToken);
        } else {
            GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, "Google", "Error: " + result.getStatus().getStatusMessage());
            Broadcaster.broadcast(context, Broadcaster.ERROR_BAD_RESPONSE_GOOGLE);
        }
    }

    @Override
    public void refreshToken(Context context) {
        // Becomes true when this call builds its own client without auto-management, which nothing
        // else disconnects.
        boolean noAutoDisconnect = false;

        if (googleApiClient == null) {
            // googleApiClient is not initialized with auto manage
            Log.i("GoogleLoginHandler", "googleApiClient without enableAutoManage");
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();

            noAutoDisconnect = true;
        }

        if (!googleApiClient.isConnected()){
            // connect works asynchronously; the silent sign-in below is queued on the client and
            // may finish later.
            googleApiClient.connect();
        }

        OptionalPendingResult<GoogleSignInResult> opr =
                Auth.GoogleSignInApi.silentSignIn(googleApiClient);

        // A cached sign-in can answer at once, and the refresh-only client is then torn down
        // straight away.
        if (opr.isDone()) {
            // There's immediate result available.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result, context);
            Log.i("GoogleLoginHandler", "opr.isDone");
            if (noAutoDisconnect) {
                googleApiClient.disconnect();
                googleApiClient = null;
            }

        } else {
            // There's no immediate result ready, wait for the async callback.
            final boolean finalNoAutoDisconnect = noAutoDisconnect;
            // Captured so the callback disconnects the client it actually used, even if the field
            // has changed meanwhile.
            final GoogleApiClient client = googleApiClient;
            Log.i("GoogleLoginHandler", "!opr.isDone");
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    Log.i("GoogleLoginHandler", "setResultCallback");
                    handleSignInResult(googleSignInResult, context);
                    if (finalNoAutoDisconnect) {
                        client.disconnect();
                        // Clears the field only if it still holds this client, so a client built
                        // later by login or another refresh is kept.
                        if (googleApiClient == client) {
                            googleApiClient = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts the Google ID token in externalAccessToken; username and password stay null.
     */
    private void getGalritraToken(Context context, String googleToken) {
        AccessCredentials token = new AccessCredentials();
        token.externalAccessToken = googleToken;
        getGalritraToken(context, token);
    }
}
