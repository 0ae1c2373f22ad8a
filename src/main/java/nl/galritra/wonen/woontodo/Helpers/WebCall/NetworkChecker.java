/*
 * Two connectivity helpers: one hands the check to the account library, the other shows a
 * no-internet dialog. Callers decide when to check and when to show the dialog.
 */
package nl.galritra.wonen.woontodo.Helpers.WebCall;

import account.Http.InternetConnectivityChecker;

import android.app.AlertDialog;
import android.content.Context;

import nl.galritra.wonen.woontodo.R;

public class NetworkChecker {

    /**
     * The same check as the account library's InternetConnectivityChecker.
     */
    public static boolean isNetworkAvailable(Context context) {
        return InternetConnectivityChecker.isNetworkAvailable(context);
    }

    public static void showNoInternetDialog(Context context) {
        // The title and message come from string resources. OK only closes the dialog; there is no
        // callback, so nothing retries.
        new AlertDialog.Builder(context)
                .setTitle(R.string.NoInternetTitle)
                .setMessage(R.string.NoInternetMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
