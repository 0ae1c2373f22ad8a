/*
 * Robolectric tests of GalritraTokenManager across login types. Helpers sign in through the login
 * screen, feeding any started sign-in screen's intent back as a successful result. Other helpers
 * force the stored expiry time and start SplashActivity to see which screen it opens. The tests
 * cover a due token being refreshed per login type, a failed Facebook refresh logging out to the
 * login screen, a Google logout after the screen is destroyed, and the refresh window and logout
 * state.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import account.views.GalritraLoginActivity;
import nl.galritra.wonen.woontodo.BuildConfig;
import nl.galritra.wonen.woontodo.MainActivity;
import nl.galritra.wonen.woontodo.SplashActivity;
import nl.galritra.wonen.woontodo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GalritraTokenManagerTest {

    /**
     * expireIn and the window test read and write these default preferences directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private GalritraTokenManager manager;

    @Before
    public void setUp() throws Exception {
        // The manager is made with the build-config token URL. The onboarding flag is written with
        // commit, which is synchronous, so it is in place before any screen reads it.
        manager = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);
        preferences.edit().putBoolean("finishedOnBoarding2.0", true).commit();
    }

    /** Signs in on the login screen, handing any sign-in screen's intent back as its result. */
    private GalritraLoginActivity signIn(final int loginType) {
        ActivityController<GalritraLoginActivity> controller = Robolectric.buildActivity(GalritraLoginActivity.class).setup();
        GalritraLoginActivity activity = controller.get();
        manager.logIn(activity, loginType);
        // This is null when the login type starts no sign-in screen, which the check below allows
        // for.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        if (signIn != null) {
            // The started intent comes back as its own result data with RESULT_OK, which
            // Robolectric delivers to the screen.
            shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
            shadowOf(activity).clearNextStartedActivities();
        }
        // This waits until the new login type is stored and the token is not due, meaning sign-in
        // has finished.
        TestSupport.idleUntil(() -> manager.getLoginType(app) == loginType && !manager.shouldRefreshGalritraToken(app));
        // The screen is destroyed before it is returned, so callers get a closed activity.
        controller.pause().stop().destroy();
        return activity;
    }

    private void expireIn(long millis) {
        // The expiry becomes now plus millis; passing 0 makes the token due at once.
        preferences.edit().putLong(GalritraLoginHandler.KEY_TOKEN_EXPIRING, System.currentTimeMillis() + millis).commit();
    }

    /** Starts the app, which refreshes a due token, and returns the screen it opens next. */
    private String startApp() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen may work in the background first, so the test idles until it starts a
        // next screen.
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dueTokenRefreshesThroughEachHandler() {
        // The three logins run one after another in the same preferences, so each sign-in replaces
        // the previous login.
        for (int loginType : new int[] {LoginTypes.LOGIN_TYPE_ANONYMOUS, LoginTypes.LOGIN_TYPE_FACEBOOK, LoginTypes.LOGIN_TYPE_GOOGLE}) {
            signIn(loginType);
            String token = manager.getGalritraTokenString(app);
            expireIn(0);
            assertEquals(MainActivity.class.getName(), startApp());
            // A changed token string shows that a refresh happened; the login type must stay the
            // same.
            assertNotEquals(token, manager.getGalritraTokenString(app));
            assertFalse(manager.shouldRefreshGalritraToken(app));
            assertEquals(loginType, manager.getLoginType(app));
        }
    }

    @Test
    public void facebookRefreshFailureLogsOutToTheLoginScreen() {
        signIn(LoginTypes.LOGIN_TYPE_FACEBOOK);
        // Logging out of Facebook directly leaves no Facebook session, so the refresh for that
        // type fails.
        LoginManager.getInstance().logOut();
        expireIn(0);
        assertEquals(GalritraLoginActivity.class.getName(), startApp());
        assertFalse(manager.isLoggedIn(app));
    }

    @Test
    public void googleLogOutAfterTheLoginScreenStoppedSignsOutOfGoogle() {
        GalritraLoginActivity closed = signIn(LoginTypes.LOGIN_TYPE_GOOGLE);
        manager.logOut(closed);
        assertFalse(manager.isLoggedIn(app));
        // A successful silent Google sign-in would mean the account is still signed in.
        TestSupport.idleUntil(() -> !Auth.GoogleSignInApi.silentSignIn(null).get().isSuccess());
    }

    @Test
    public void dueUnderAQuarterOrOverTheWholeLifetimeAndLogOutForgetsTheToken() {
        GalritraLoginActivity activity = signIn(LoginTypes.LOGIN_TYPE_ANONYMOUS);
        assertTrue(manager.isLoggedIn(app) && manager.isLoggedInAnonymous(app) && manager.isValidLoginType(app));
        // The stored lifetime is in seconds and is turned into milliseconds; for example, 3600
        // gives 3,600,000.
        long lifetime = preferences.getInt(GalritraLoginHandler.KEY_TOKEN_EXPIRINGTIME, 0) * 1000L;
        // With a lifetime of 3600 s: 1800 s left is not due, 720 s (below a quarter) is due, and
        // 7200 s (over the whole lifetime) is due too.
        expireIn(lifetime / 2);
        assertFalse(manager.shouldRefreshGalritraToken(app));
        expireIn(lifetime / 5);
        assertTrue(manager.shouldRefreshGalritraToken(app));
        expireIn(lifetime * 2);
        assertTrue(manager.shouldRefreshGalritraToken(app));

        manager.logOut(activity);
        assertFalse(manager.isLoggedIn(app) || manager.isValidLoginType(app));
        // After logout no token is due, so nothing starts a refresh.
        assertFalse(manager.shouldRefreshGalritraToken(app));
    }
}
