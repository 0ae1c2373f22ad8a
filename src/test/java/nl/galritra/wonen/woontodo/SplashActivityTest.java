/*
 * Covers where the splash screen sends the user. A first visit goes to onboarding, and no
 * connection goes to the no-internet screen and its retry. An unsupported login type logs out.
 * Valid settings are stored before main opens, and a due token is refreshed or falls back to
 * login. Each test prepares preferences and token state, may arm one server failure, builds the
 * splash activity and follows the intents it starts. The static helpers prefs, started and
 * submitKeyTransferDate are also used by other test classes.
 */
package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.GalritraTokenManager;
import account.LoginTypes;
import account.views.GalritraLoginActivity;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The current test's application, used for connectivity changes and token lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstVisitOpensOnboarding() {
        // With nothing stored, the splash goes straight to onboarding.
        started(Robolectric.buildActivity(SplashActivity.class).setup().get(), FirstVisitActivity.class);
    }

    @Test
    public void noConnectionOpensNoInternetScreenWhoseRetryChecksAgain() {
        TestSupport.setOnline(app, false);
        // With no active network, the splash opens NoInternetActivity and waits for its result.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent noInternet = started(splash, NoInternetActivity.class);
        NoInternetActivity screen = Robolectric.buildActivity(NoInternetActivity.class, noInternet).setup().get();
        screen.findViewById(R.id.retry_button).performClick();
        // Retrying while still offline keeps the screen open. Once online, a retry finishes it
        // with RESULT_OK.
        assertFalse(screen.isFinishing());
        TestSupport.setOnline(app, true);
        screen.findViewById(R.id.retry_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Passing that result back makes the splash continue its normal routing, which leads to
        // onboarding again because nothing is stored.
        shadowOf(splash).receiveResult(noInternet, Activity.RESULT_OK, null);
        started(splash, FirstVisitActivity.class);
    }

    @Test
    public void invalidLoginTypeLogsOutAndOpensLoginView() {
        GalritraTokenManager manager = TestSupport.signInAnonymously();
        // This pairs an anonymous token with a stored email login type. The splash treats that as
        // invalid, clears the token and opens the login view.
        prefs().edit().putBoolean("finishedOnBoarding2.0", true).putInt("Key_LoginType", LoginTypes.LOGIN_TYPE_EMAIL).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = started(splash, GalritraLoginActivity.class);
        assertEquals(1, login.getIntExtra("GalritraLoginActivity.set_view", 0));
        assertNull(manager.getGalritraToken(app));

        // A successful login result lets the splash continue to the main screen.
        shadowOf(splash).receiveResult(login, Activity.RESULT_OK, null);
        started(splash, MainActivity.class);
    }

    @Test
    public void validTokenStoresSettingsAndOpensMain() {
        TestSupport.signInAnonymously();
        Calendar keyTransfer = new GregorianCalendar(2031, 5, 1);
        // Sets the key-transfer date on the server before the splash runs. The later check reads
        // keyTransfer after this call, so it compares against whatever value the helper left in
        // the Calendar.
        submitKeyTransferDate(keyTransfer);
        // A local start date is stored so the test can show that the splash replaces local dates
        // with the server's settings, which leaves no startDate.
        prefs().edit().putBoolean("finishedOnBoarding2.0", true).putLong("startDate", 1234L).commit();
        // The first settings request fails with 500 and raises an alert. Pressing its positive
        // button leads to a second request, which succeeds and opens main.
        TestSupport.server().failNext("GetUserSettings", 500);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The instanceof test also rules out a null latest dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(splash, MainActivity.class);
        assertEquals(keyTransfer.getTimeInMillis(), prefs().getLong("endDate", 0));
        assertFalse(prefs().contains("startDate"));
    }

    @Test
    public void dueTokenIsRefreshedAfterATimeoutRetryAndOtherRefreshErrorsOpenLogin() {
        GalritraTokenManager manager = TestSupport.signInAnonymously();
        String oldToken = manager.getGalritraTokenString(app);
        makeTokenDue();
        // Status 0 makes the first token refresh fail without an HTTP status, which the test
        // treats as a timeout.
        TestSupport.server().failNext("/connect/token", 0);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
        // The timeout alert cannot be cancelled, so its positive button is the only way on. It
        // retries the refresh, which succeeds and changes the token string.
        assertFalse(shadowOf(timeout).isCancelable());
        timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(splash.get(), MainActivity.class);
        assertNotEquals(oldToken, manager.getGalritraTokenString(app));

        // Both 400 and 500 from the token endpoint end in logout and the login view. Signing in
        // again restores a token, so each pass starts from the same state.
        for (int status : new int[] {400, 500}) {
            makeTokenDue();
            TestSupport.server().failNext("/connect/token", status);
            Intent login = started(Robolectric.buildActivity(SplashActivity.class).setup().get(), GalritraLoginActivity.class);
            assertEquals(1, login.getIntExtra("GalritraLoginActivity.set_view", 0));
            assertNull(manager.getGalritraToken(app));
            TestSupport.signInAnonymously();
        }
    }

    /**
     * Marks onboarding as done and sets the token's expiry one minute ahead, which the splash
     * treats as due for a refresh.
     */
    private void makeTokenDue() {
        prefs().edit().putBoolean("finishedOnBoarding2.0", true)
                .putLong("Key_TokenExpiring", System.currentTimeMillis() + 60000).commit();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next activity that a screen starts, checks its class and returns its intent. */
    static Intent started(Activity from, Class<?> type) {
        // The wait only peeks so it does not consume the intent. getNextStartedActivity then
        // removes it, so the next call sees the following intent.
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Gives the signed-in account a key-transfer date at the API (this shifts the Calendar in place). */
    static void submitKeyTransferDate(Calendar date) {
        // A one-element array lets the anonymous callback set a flag that the waiting lambda
        // reads. Only success sets it, so any error callback makes idleUntil fail after its time
        // limit.
        final boolean[] done = {false};
        SwaggerManager.getInstance().setKeyTransferDate(RuntimeEnvironment.getApplication(), date,
                new SwaggerManager.SubmitKeyTransferDateCallback() {
                    public void success() {
                        done[0] = true;
                    }

                    public void clientError() {
                    }

                    public void serverError() {
                    }

                    public void noInternet() {
                    }
                });
        TestSupport.idleUntil(() -> done[0]);
    }
}
