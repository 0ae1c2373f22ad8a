/*
 * Static pass-throughs to android.util.Log for the debug, error, verbose, warning and info levels.
 * Every call is gated by one compile-time flag, so logging can be switched off in a single place.
 * It also offers a shared tag string for refresh-related messages.
 */
package nl.galritra.wonen.woontodo.util;

import android.util.Log;

public class LogWrapper {

    public static String WoonTodo_Refresh = "WoonTodo/Refresh";
    /**
     * Because this is a static final constant, setting it to false makes the log calls unreachable
     * and the compiler can drop them.
     */
    private static final boolean LOG_ON = true;

    public static void logD(String TAG, String msg) {
        if (LOG_ON) {
            Log.d(TAG, msg);
        }
    }

    public static void logE(String TAG, String msg) {
        if (LOG_ON) {
            Log.e(TAG, msg);
        }
    }

    public static void logV(String TAG, String msg) {
        if (LOG_ON) {
            Log.v(TAG, msg);
        }
    }

    public static void logW(String TAG, String msg) {
        if (LOG_ON) {
            Log.w(TAG, msg);
        }
    }

    public static void logI(String TAG, String msg) {
        if (LOG_ON) {
            Log.i(TAG, msg);
        }
    }
}
