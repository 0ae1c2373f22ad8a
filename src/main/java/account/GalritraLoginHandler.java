/*
 * Runs the token exchange that every login provider subclass shares. getGalritraToken turns
 * credentials into form parameters and posts them in the background to the token URL.
 * GetTokenRequest's callbacks broadcast progress and outcome, and on success they parse the JSON
 * reply into a GalritraToken, record an analytics event, keep expiry data in default shared
 * preferences and keep the access token in SecureStorage. Subclasses supply the grant type and
 * login type, which shape both the request and the stored record.
 */
package account;

import account.Encryption.SecureStorage;
import account.Http.AsyncPostRequest;
import account.Http.WebResponse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for each login provider. It exchanges credentials for a token and stores it under the keys
 * below, which GalritraTokenManager reads back.
 */
abstract class GalritraLoginHandler
{
    /**
     * Holds the expiry as an absolute epoch-millisecond timestamp, while the seconds key holds the
     * token's original lifetime.
     */
    final static String KEY_TOKEN_EXPIRING = "Key_TokenExpiring";
    final static String KEY_TOKEN_EXPIRINGTIME = "Key_TokenExpiring_SECONDS";
    final static String KEY_GALRITRA_TOKEN = "Key_GalritraToken";
    final static String KEY_LOGIN_TYPE = "Key_LoginType";
    /**
     * Each handler keeps one token URL, given when it is built.
     */
    private final String GALRITRA_TOKEN_URL;
    /**
     * The response handlers clear this flag once a reply arrives; nothing here sets it to true.
     */
    protected boolean isLoggingIn = false;


    GalritraLoginHandler(String galritra_token_url)
    {
        GALRITRA_TOKEN_URL = galritra_token_url;
    }

    /**
     * Returns true by default; NoneLoginHandler returns false.
     */
    public boolean isAbleToRefreshGalritraToken()
    {
        return true;
    }

    /**
     * Removing both the token and the expiry makes GalritraTokenManager's storage read return null,
     * so the user counts as logged out.
     */
    public void logOut(FragmentActivity activity)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        // With the login type gone, later lookups fall back to LOGIN_TYPE_NONE and the manager
        // routes to NoneLoginHandler.
        editor.remove(KEY_LOGIN_TYPE);
        editor.remove(KEY_TOKEN_EXPIRING);
        editor.commit();
        SecureStorage secureStorage = new SecureStorage(activity);
        secureStorage.remove(KEY_GALRITRA_TOKEN);
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, Context context);

    public abstract int getLoginType();

    public abstract void login(FragmentActivity activity);

    public abstract String getGrantType();

    public abstract void refreshToken(Context context);

    public void connectToActivity(AppCompatActivity activity)
    {
        // nothing to implement;
    }


    public boolean isValidLoginType()
    {
        return true;
    }

    /**
     * Nothing is returned; the result arrives later through GetTokenRequest.onPostExecute as
     * broadcasts and stored values.
     */
    void getGalritraToken(Context context, AccessCredentials accessCredentials)
    {
        ArrayList<Pair<String, String>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("grant_type", this.getGrantType()));
        parameters.add(new Pair<>("client_id", "galritra"));
        // A null or empty external token selects the username and password form; otherwise only
        // the provider token is sent.
        if (accessCredentials.externalAccessToken == null || accessCredentials.externalAccessToken.isEmpty())
        {
            parameters.add(new Pair<>("username", accessCredentials.username));
            parameters.add(new Pair<>("password", accessCredentials.password));
        } else
        {
            parameters.add(new Pair<>("access_token", accessCredentials.externalAccessToken));
        }

        // Debuggable builds send a distinct app_id, so a package name p is sent as p-debug.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            parameters.add(new Pair<>("app_id", context.getPackageName() + "-debug"));
        } else
        {
            parameters.add(new Pair<>("app_id", context.getPackageName()));
        }
        GetTokenRequest request = new GetTokenRequest(context, parameters);
        request.execute(GALRITRA_TOKEN_URL);
    }

    /**
     * Records the failure under the social-login category, with the provider name as the action
     * and the response body inside the event name.
     */
    private void logLoginError(@Nullable String responseMessage, int responseCode)
    {
        int loginType = getLoginType();
        String loginTypeName = LoginTypes.getLoginTypeName(loginType);
        GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, loginTypeName, "Error STS: " + responseMessage);
    }

    private void logLoginSucces()
    {
        int loginType = getLoginType();
        String loginTypeName = LoginTypes.getLoginTypeName(loginType);
        // Anonymous logins are tracked as a skipped login, not as a provider success.
        if (loginType == LoginTypes.LOGIN_TYPE_ANONYMOUS)
        {
            GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, "LoginSkipped", "Success " + loginTypeName);
        } else
        {
            GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN, loginTypeName, "Success");
        }
    }

    /**
     * Each preference is saved with its own synchronous commit, so the three writes are not one
     * atomic edit.
     */
    private void saveGalritraToken(Context context, GalritraToken token)
    {
        if (isLoggingIn)
        {
            isLoggingIn = false;
        }
        logLoginSucces();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putLong(KEY_TOKEN_EXPIRING, token.getExpireDateInMillis()).commit();
        settings.edit().putInt(KEY_LOGIN_TYPE, getLoginType()).commit();
        settings.edit().putInt(KEY_TOKEN_EXPIRINGTIME, token.getExpiresInSeconds()).commit();
        SecureStorage secureStorage = new SecureStorage(context);
        secureStorage.write(KEY_GALRITRA_TOKEN, token.getAccesstoken());
    }

    /**
     * Returns null when the body is not valid JSON or lacks either field, because getString and
     * getInt throw JSONException for missing keys.
     */
    private GalritraToken getTokenFromWebResponse(String responseBody)
    {
        GalritraToken galritraToken;
        try
        {
            JSONObject jsonObject = new JSONObject(responseBody);
            String accessToken = jsonObject.getString("access_token");
            int expires_in = jsonObject.getInt("expires_in");

            // date object for date + seconds_in
            Calendar futureDate = Calendar.getInstance();
            // The lifetime counts from when the reply is parsed: expires_in 3600 parsed at 12:00
            // gives an expiry of 13:00 in epoch milliseconds.
            futureDate.add(Calendar.SECOND, expires_in);

            galritraToken = new GalritraToken(accessToken, futureDate.getTimeInMillis(), expires_in);
        } catch (JSONException e)
        {
            galritraToken = null;
            e.printStackTrace();
        }
        return galritraToken;
    }

    /**
     * This is an inner class, so it can call the outer handler's login type, parsing and saving
     * methods.
     */
    private class GetTokenRequest extends AsyncPostRequest
    {

        GetTokenRequest(Context context, List<Pair<String, String>> params)
        {
            super(context, params);
        }

        @Override
        protected void onPostExecute(WebResponse webResponse)
        {
            super.onPostExecute(webResponse);
            // A null response is reported as a timeout and returns before any analytics logging or
            // flag reset.
            if (webResponse == null)
            {
                Broadcaster.broadcast(context, Broadcaster.ERROR_TIMEOUT);
                return;
            }
            String loginTypeName = LoginTypes.getLoginTypeName(getLoginType());
            if (webResponse.success)
            {
                GalritraToken galritraToken = getTokenFromWebResponse(webResponse.body);
                // A success without a readable token counts as a bad answer from the token service.
                if (galritraToken == null)
                {
                    isLoggingIn = false;
                    Broadcaster.broadcast(context, Broadcaster.ERROR_BAD_RESPONSE_STS);
                    return;
                }
                saveGalritraToken(context, galritraToken);
                Broadcaster.broadcast(context, Broadcaster.ACTION_GOT_GALRITRA_TOKEN);
            } else
            {
                if (isLoggingIn)
                {
                    isLoggingIn = false;
                }
                logLoginError(webResponse.body, webResponse.responseCode);
                // Codes 400 to 499 are client errors and 500 and above are token-service errors; a
                // failure below 400 is only logged and sends no broadcast.
                if (webResponse.responseCode >= 400 && webResponse.responseCode < 500)
                {
                    Broadcaster.broadcast(context, Broadcaster.ERROR_CLIENT_SIDE_ERROR);
                } else if (webResponse.responseCode >= 500)
                {
                    Broadcaster.broadcast(context, Broadcaster.ERROR_BAD_RESPONSE_STS);
                }
            }
        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Listeners hear that a token request has started before the post runs.
            Broadcaster.broadcast(context, Broadcaster.ACTION_GETTING_GALRITRA_TOKEN);
        }
    }
}
