/*
 * Sends login progress and error notices as app-local broadcasts, where the action string is the
 * whole message; the login fragment registers for these constants.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class Broadcaster {

    public static final String ACTION_GOT_GALRITRA_TOKEN = "GalritraAccount.Broadcaster.ACTION_GOT_GALRITRA_TOKEN";
    public static final String ACTION_GETTING_GALRITRA_TOKEN = "GalritraAccount.Broadcaster.ACTION_GETTING_GALRITRA_TOKEN";
    public static final String ERROR_TIMEOUT = "GalritraAccount.Broadcaster.ERROR_TIMEOUT";
    public static final String ERROR_BAD_RESPONSE_FB = "GalritraAccount.Broadcaster.ERROR_BAD_RESPONSE_FB";
    public static final String ERROR_BAD_RESPONSE_GOOGLE = "GalritraAccount.Broadcaster.ERROR_BAD_RESPONSE_GOOGLE";
    public static final String ERROR_BAD_RESPONSE_STS = "GalritraAccount.Broadcaster.ERROR_BAD_RESPONSE_STS";
    public static final String ERROR_CLIENT_SIDE_ERROR = "GalritraAccount.Broadcaster.ERROR_CLIENT_SIDE";
    public static final String ERROR_NO_PERMISSION = "GalritraAccount.Broadcaster.ERROR_NO_PERMISSION";
    public static final String ERROR_NO_INTERNET = "GalritraAccount.Broadcaster.ERROR_NO_INTERNET";

    public static void broadcast(Context context, String action) {
        // LocalBroadcastManager delivers only inside this app's process, and the Intent carries no
        // extras, so receivers learn only which action happened.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
