package nl.galritra.wonen.woontodo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import account.GalritraTokenManager;
import account.LoginTypes;

import standin.StandInServer;

/**
 * Shared by the tests: the stand-in server (started once, before BuildConfig is read), waiting for
 * background work on the main looper, and the connection state.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer server() {
        try {
            return StandInServer.startForApp();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in anonymously at the stand-in token service, as the login screen's skip does. */
    public static GalritraTokenManager signInAnonymously() {
        FragmentActivity activity = Robolectric.buildActivity(FirstVisitActivity.class).setup().get();
        final GalritraTokenManager manager = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);
        manager.logIn(activity, LoginTypes.LOGIN_TYPE_ANONYMOUS);
        final Context context = activity.getApplicationContext();
        idleUntil(() -> manager.getGalritraTokenString(context) != null);
        return manager;
    }

    public static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
                : null);
    }
}
