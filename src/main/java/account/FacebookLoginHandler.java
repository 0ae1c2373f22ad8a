/*
 * Logs in through the Facebook SDK, asking only for the email read permission, and exchanges the
 * resulting Facebook access token for a Galritra token with grant type "FacebookAccessToken". The
 * constructor registers one callback with the SDK's LoginManager. onActivityResult feeds activity
 * results into the callback manager, and that is how the callback receives each login outcome.
 * Success, a refused email permission, cancel and error are each reported through tracking events,
 * Broadcaster actions, or both.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

class FacebookLoginHandler extends GalritraLoginHandler {

    private static FacebookLoginHandler instance;
    private CallbackManager callbackManager;
    /**
     * Lets refreshToken keep at most one SDK refresh outstanding; both refresh callbacks clear it.
     */
    private boolean refreshing = false;

    private FacebookLoginHandler(Context context, String galritra_token_url) {
        super(galritra_token_url);
        initFacebook(context);
    }

    /**
     * Only the first call uses the context: its constructor registers the SDK callback, which
     * keeps that context for its broadcasts. Later calls return the existing instance.
     */
    static FacebookLoginHandler getInstance(Context context, String galritra_token_url) {
        if (instance == null) {
            instance = new FacebookLoginHandler(context, galritra_token_url);
        }
        return instance;
    }

    @Override
    public void logOut(FragmentActivity activity) {
        super.logOut(activity);
        // The base logout runs before the SDK session is ended, and the tracking event is recorded
        // in between.
        GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, "Logout", "Facebook");
        LoginManager.getInstance().logOut();
    }

    @Override
    public void login(FragmentActivity activity) {
        // This only starts the SDK flow; the outcome reaches the callback registered in
        // initFacebook once onActivityResult receives the result.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
    }

    @Override
    public synchronized void refreshToken(final Context context) {
        // A call made while a refresh is pending returns without doing anything, so it sends no
        // second request and no broadcast; synchronized makes the check and the set happen under
        // the instance lock.
        if (!refreshing) {
            refreshing = true;
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    refreshing = false;
                    getGalritraToken(accessToken.getToken(), context);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    refreshing = false;
                    Broadcaster.broadcast(context, Broadcaster.ERROR_BAD_RESPONSE_FB);
                }
            });
        }
    }

    private void initFacebook(final Context context) {
        // Facebook login
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Login counts as failed if the user declined email: the SDK session is logged out
                // and ERROR_NO_PERMISSION is broadcast, and no Galritra token is requested.
                if (loginResult.getAccessToken().getDeclinedPermissions().contains("email")) {
                    LoginManager.getInstance().logOut();
                    Broadcaster.broadcast(context, Broadcaster.ERROR_NO_PERMISSION);
                    GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, "Facebook", "Error: Email Permission Not Granted");
                } else {

                    AccessToken token = loginResult.getAccessToken();
                    getGalritraToken(token.getToken(), context);
                    // Here the flag is set after the token request has started, whereas the
                    // anonymous handler sets it before.
                    isLoggingIn = true;
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only records a tracking event; nothing is broadcast, so the login
                // screen gets no notice.
                GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, "Facebook", "Error: Login Cancelled");
            }

            @Override
            public void onError(FacebookException exception) {
                Broadcaster.broadcast(context, Broadcaster.ERROR_BAD_RESPONSE_FB);
                GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, "Facebook", "Error: Email Permission Not Granted");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        // callbackManager is created in the constructor, so it is never null here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the SDK token string in externalAccessToken and leaves username and password null.
     */
    private void getGalritraToken(String facebookToken, Context context) {
        AccessCredentials token = new AccessCredentials();
        token.externalAccessToken = facebookToken;
        getGalritraToken(context, token);
    }

    @Override
    public int getLoginType() {
        return LoginTypes.LOGIN_TYPE_FACEBOOK;
    }

    @Override
    public String getGrantType() {
        return "FacebookAccessToken";
    }
}
