/*
 * Abstract base activity for screens that need a Galritra token. It keeps a token URL across
 * recreation and uses it to reach the shared token manager. It also turns local broadcasts about
 * token refreshes into calls to two abstract callbacks that subclasses implement. The receiver is
 * registered in onCreate and unregistered in onDestroy, so callbacks arrive only between those two
 * calls. Subclasses must call super.onCreate and super.onDestroy to keep that pairing.
 */
package account.views;

import account.Http.InternetConnectivityChecker;
import account.Broadcaster;
import account.GalritraToken;
import account.GalritraTokenManager;
import account.TokenRefreshError;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

/**
 * USE THIS ACTIVITY IF YOU NEED GALRITRA TOKEN
 */
public abstract class GalritraTokenActivity extends AppCompatActivity {

    /**
     * Source for the GalritraTokenManager lookup in every helper and in the receiver. It is
     * restored from saved state, or else taken from the launching intent's extra of the same name.
     */
    private String GALRITRA_TOKEN_URL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent. After recreation, the value that onSaveInstanceState
        // wrote is used.
        if(savedInstanceState != null){
            GALRITRA_TOKEN_URL = savedInstanceState.getString("GALRITRA_TOKEN_URL");
        } else {
            GALRITRA_TOKEN_URL = getIntent().getStringExtra("GALRITRA_TOKEN_URL");
        }
        // Listens only to in-app local broadcasts, for the actions listed in getIntentFilter.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, getIntentFilter());
    }

    /**
     * The six actions here must match the cases in the receiver's switch. A new action needs an
     * entry in both places, or it is either never delivered or silently ignored.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Broadcaster.ACTION_GOT_GALRITRA_TOKEN);
        filter.addAction(Broadcaster.ERROR_TIMEOUT);
        filter.addAction(Broadcaster.ERROR_BAD_RESPONSE_FB);
        filter.addAction(Broadcaster.ERROR_BAD_RESPONSE_GOOGLE);
        filter.addAction(Broadcaster.ERROR_CLIENT_SIDE_ERROR);
        filter.addAction(Broadcaster.ERROR_BAD_RESPONSE_STS);
        return filter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("GALRITRA_TOKEN_URL", GALRITRA_TOKEN_URL);
    }

    public boolean isValidLoginType() {
        return GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).isValidLoginType(this);
    }

    public boolean isThereAValidGalritraToken() {
        GalritraTokenManager manager = GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL);
        // Returns true only when the manager says no refresh is needed and a stored token exists.
        // The refresh check runs first.
        return !manager.shouldRefreshGalritraToken(this) && manager.getGalritraToken(this) != null;
    }

    public boolean isThereAnInternetConnection() {
        return InternetConnectivityChecker.isNetworkAvailable(this);
    }

    /**
     * If galritra token could not be refreshed OR the request failed this will be called
     * Possible error types are listed in {@link TokenRefreshError}
     */
    protected abstract void onRefreshTokenError(TokenRefreshError error);

    /**
     * Called with the token read back from the manager after an ACTION_GOT_GALRITRA_TOKEN
     * broadcast. The broadcast's extras are not read.
     */
    protected abstract void onGalritraTokenChanged(GalritraToken galritraToken);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Broadcaster.ACTION_GOT_GALRITRA_TOKEN:
                    // The token comes from the manager's stored copy, not from the intent.
                    onGalritraTokenChanged(GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).getGalritraToken(GalritraTokenActivity.this));
                    break;
                case Broadcaster.ERROR_BAD_RESPONSE_FB:
                    onRefreshTokenError(TokenRefreshError.ERROR_FACEBOOK);
                    break;
                case Broadcaster.ERROR_BAD_RESPONSE_GOOGLE:
                    onRefreshTokenError(TokenRefreshError.ERROR_GOOGLE);
                    break;
                case Broadcaster.ERROR_CLIENT_SIDE_ERROR:
                    onRefreshTokenError(TokenRefreshError.ERROR_CLIENT);
                    break;
                case Broadcaster.ERROR_TIMEOUT:
                    onRefreshTokenError(TokenRefreshError.ERROR_TIMEOUT);
                    break;
                case Broadcaster.ERROR_BAD_RESPONSE_STS:
                    onRefreshTokenError(TokenRefreshError.ERROR_STS);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
