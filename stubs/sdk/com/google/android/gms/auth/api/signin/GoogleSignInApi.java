// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (no
// real Google code). The sign-in screen is started for a result with an intent of action
// ACTION_SIGN_IN carrying, as EXTRA_ID_TOKEN, the ID token made once for this process's "device".
// That intent handed back gives a successful result with the token; a result without it (a
// cancelled screen gives no data) fails with status 12501, SIGN_IN_CANCELLED. The last signed-in
// account answers silentSignIn until signOut, which, as with the service, needs a connected client.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "standin.google.SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "standin.google.ID_TOKEN";
    public static final int STATUS_SIGN_IN_REQUIRED = 4;
    public static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private static String deviceIdToken;
    private static GoogleSignInAccount signedInAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        if (deviceIdToken == null) {
            deviceIdToken = "google-" + UUID.randomUUID().toString();
        }
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_ID_TOKEN, deviceIdToken);
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return new GoogleSignInResult(null, new Status(STATUS_SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        signedInAccount = new GoogleSignInAccount(idToken);
        return new GoogleSignInResult(signedInAccount, new Status(0, null));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (signedInAccount == null) {
            return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(STATUS_SIGN_IN_REQUIRED, "Sign-in required")));
        }
        return new OptionalPendingResult<>(new GoogleSignInResult(signedInAccount, new Status(0, null)));
    }

    public void signOut(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        signedInAccount = null;
    }
}
