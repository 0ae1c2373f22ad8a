/*
 * Entry point for the account module: a lazily created singleton that reads the stored login type
 * from default shared preferences and passes each operation to that type's handler singleton. A
 * token counts as present when SecureStorage holds an access token or the preferences hold an
 * expiry. Refresh is decided by comparing the time left with the stored lifetime, and it goes to
 * the handler only when the network is available. init and connectToActivity look up the handler
 * of every login type.
 */
package account;

import account.Encryption.SecureStorage;
import account.Http.InternetConnectivityChecker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.Calendar;

@SuppressWarnings ("unused")
public class GalritraTokenManager
{
    private final String GALRITRA_TOKEN_URL;
    // This marks a missing expiry in preferences; no real timestamp is negative.
    private final static long DEFAULT_LONG = -1;

    private GalritraTokenManager(String token_url)
    {
        GALRITRA_TOKEN_URL = token_url;
    }

    private static GalritraTokenManager instance;


    public boolean isAbleToRefreshGalritraToken(Context context)
    {
        GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(context);
        return galritraLoginHandler.isAbleToRefreshGalritraToken();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context)
    {
        // The result goes to the handler of every login type, not only to the stored one.
        for (Integer logintype : LoginTypes.getLoginTypes())
        {
            GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(context, logintype);
            galritraLoginHandler.onActivityResult(requestCode, resultCode, data, context);
        }

    }

    // Only the first call's URL takes effect; later calls return the existing instance whatever
    // URL they pass.
    public static GalritraTokenManager getInstance(String buildConfigTokenUrl)
    {
        if (instance == null)
        {
            instance = new GalritraTokenManager(buildConfigTokenUrl);
        }
        return instance;
    }


    // Expiry is not checked here, so an expired stored token still counts as logged in.
    public boolean isLoggedIn(Context context)
    {
        GalritraToken galritraToken = getGalritraToken(context);
        return galritraToken != null;
    }

    public boolean isLoggedInAnonymous(Context context)
    {
        GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(context);
        int loginType = galritraLoginHandler.getLoginType();
        return loginType == LoginTypes.LOGIN_TYPE_ANONYMOUS;
    }

    public void logOut(FragmentActivity activity)
    {
        GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(activity);
        galritraLoginHandler.logOut(activity);
    }

    // This uses the requested type, not the stored one; the stored type changes only when the
    // handler saves a token.
    public void logIn(FragmentActivity activity, @LoginTypes.LoginType int loginType)
    {
        GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(activity, loginType);
        galritraLoginHandler.login(activity);
    }


    // Any other type, including the LOGIN_TYPE_NONE stored when no login has happened, maps to
    // NoneLoginHandler.
    private GalritraLoginHandler getGalritraLoginHandler(Context context, @LoginTypes.LoginType int loginType)
    {
        GalritraLoginHandler galritraLoginHandler;

        switch (loginType)
        {
            case LoginTypes.LOGIN_TYPE_ANONYMOUS:
                Log.i("GalritraTokenManager", "AnonymousLoginHandler");
                galritraLoginHandler = AnonymousLoginHandler.getInstance(GALRITRA_TOKEN_URL);
                break;
            case LoginTypes.LOGIN_TYPE_GOOGLE:
                Log.i("GalritraTokenManager", "GoogleLoginHandler");
                galritraLoginHandler = GoogleLoginHandler.getInstance(context, GALRITRA_TOKEN_URL);
                break;
            case LoginTypes.LOGIN_TYPE_FACEBOOK:
                Log.i("GalritraTokenManager", "FacebookLoginHandler");
                galritraLoginHandler = FacebookLoginHandler.getInstance(context, GALRITRA_TOKEN_URL);
                break;
            default:
                Log.i("GalritraTokenManager", "NoneLoginHandler");
                galritraLoginHandler = NoneLoginHandler.getInstance(GALRITRA_TOKEN_URL);
                break;
        }
        return galritraLoginHandler;
    }

    private GalritraLoginHandler getGalritraLoginHandler(Context context)
    {
        // Routes by the stored login type, or by LOGIN_TYPE_NONE when none is stored.
        return getGalritraLoginHandler(context, getLoginType(context));
    }


    @LoginTypes.LoginType
    public int getLoginType(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // LOGIN_TYPE_NONE means no login type has been saved yet.
        return settings.getInt(GalritraLoginHandler.KEY_LOGIN_TYPE, LoginTypes.LOGIN_TYPE_NONE);
    }

    @Nullable
    public GalritraToken getGalritraToken(Context context)
    {

        return getGalritraTokenFromStorage(context);
    }

    public String getGalritraTokenString(Context context)
    {
        GalritraToken galritraToken = getGalritraToken(context);
        return galritraToken != null ? getGalritraToken(context).getAccesstoken() : null;
    }


    @Nullable
    private GalritraToken getGalritraTokenFromStorage(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        long expiringDateMillis = settings.getLong(GalritraLoginHandler.KEY_TOKEN_EXPIRING, DEFAULT_LONG);
        int expireTimeInSeconds = settings.getInt(GalritraLoginHandler.KEY_TOKEN_EXPIRINGTIME, 0);
        SecureStorage secureStorage = new SecureStorage(context);
        String accessToken = secureStorage.read(GalritraLoginHandler.KEY_GALRITRA_TOKEN);
        // Returns null only when both values are missing; if just one is present, it still builds
        // a token with a null access token or an expiry of -1.
        if (accessToken == null && expiringDateMillis == DEFAULT_LONG)
        {
            return null;
        }
        return new GalritraToken(accessToken, expiringDateMillis, expireTimeInSeconds);
    }

    public boolean shouldRefreshGalritraToken(Context context)
    {
        boolean shouldRefresh = false;
        GalritraToken galritraTokenFromStorage = getGalritraTokenFromStorage(context);
        if (galritraTokenFromStorage != null)
        {
            long expireDateInMillis = galritraTokenFromStorage.getExpireDateInMillis();
            long millisTillExpiring = expireDateInMillis - Calendar.getInstance().getTimeInMillis();
            // A 3600-second lifetime gives a threshold of 900000 ms, so a refresh is due with
            // under 15 minutes left, or with more than 3600000 ms left, which happens when the
            // clock has moved back; expired tokens have a negative remainder and refresh too.
            long tresholdInMillis = (galritraTokenFromStorage.getExpiresInSeconds() * 1000) / 4;
            if (millisTillExpiring < tresholdInMillis || millisTillExpiring > (galritraTokenFromStorage.getExpiresInSeconds() * 1000))
            {
                shouldRefresh = true;
            }

        }
        return shouldRefresh;
    }

    // Being synchronized lets only one thread at a time run the check and start a refresh on this
    // manager.
    public synchronized void refreshToken(Context context)
    {
        if (shouldRefreshGalritraToken(context))
        {
            if (InternetConnectivityChecker.isNetworkAvailable(context))
            {
                GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(context);
                galritraLoginHandler.refreshToken(context);
            } else
            {
                // Without a network no refresh starts; listeners are told instead and no retry is
                // scheduled.
                Broadcaster.broadcast(context, Broadcaster.ERROR_NO_INTERNET);
            }
        }
    }

    public void init(Context context)// needed to create the API instances
    {
        // Each lookup creates that type's handler instance if it does not exist yet.
        for (Integer logintype : LoginTypes.getLoginTypes())
        {
            getGalritraLoginHandler(context, logintype);
        }
    }

    public void connectToActivity(AppCompatActivity activity)
    {
        for (Integer logintype : LoginTypes.getLoginTypes())
        {
            GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(activity, logintype);
            galritraLoginHandler.connectToActivity(activity);
        }
    }

    // This is false while the stored type maps to NoneLoginHandler.
    public boolean isValidLoginType(Context context)
    {
        GalritraLoginHandler galritraLoginHandler = getGalritraLoginHandler(context);
        return galritraLoginHandler.isValidLoginType();
    }
}
