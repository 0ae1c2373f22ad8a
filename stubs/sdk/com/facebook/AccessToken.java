// Stand-in for the Facebook Android SDK's com.facebook.AccessToken (no real Facebook code): the
// current token of this process's "device", set by a sign-in and forgotten by LoginManager.logOut.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, Set<String> declinedPermissions) {
        this.token = token;
        this.declinedPermissions = declinedPermissions;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * Answers later on the main thread with the current token, or fails when nobody is signed in.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken accessToken = currentAccessToken;
                if (accessToken != null) {
                    callback.OnTokenRefreshed(accessToken);
                } else {
                    callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
                }
            }
        });
    }

    public interface AccessTokenRefreshCallback {

        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
