// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager (no real Facebook code).
// A login starts a sign-in screen for a result (action ACTION_SIGN_IN, request code REQUEST_CODE)
// whose intent carries the access token made once for this process's "device" and the requested
// and granted permissions. That intent handed back with RESULT_OK signs in with the permissions
// it lists as granted; RESULT_CANCELED cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_SIGN_IN = "standin.facebook.SIGN_IN";
    public static final String EXTRA_ACCESS_TOKEN = "standin.facebook.ACCESS_TOKEN";
    public static final String EXTRA_REQUESTED_PERMISSIONS = "standin.facebook.REQUESTED_PERMISSIONS";
    public static final String EXTRA_GRANTED_PERMISSIONS = "standin.facebook.GRANTED_PERMISSIONS";

    private static LoginManager instance;
    private String deviceToken;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                onSignInResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (deviceToken == null) {
            deviceToken = "fb-" + UUID.randomUUID().toString();
        }
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_ACCESS_TOKEN, deviceToken);
        intent.putStringArrayListExtra(EXTRA_REQUESTED_PERMISSIONS, new ArrayList<>(permissions));
        intent.putStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void onSignInResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
            callback.onError(new FacebookException("The sign-in gave no access token"));
            return;
        }
        // Declined: requested but not granted.
        Set<String> declined = new HashSet<>(data.getStringArrayListExtra(EXTRA_REQUESTED_PERMISSIONS));
        declined.removeAll(data.getStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS));
        AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), declined);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
