/*
 * Robolectric tests of the login screen's sign-in flows, failure dialogs and links. open builds
 * the screen with a ViewSettings extra and an optional set_view of 1, keeping each controller so
 * tearDown can destroy it. Sign-ins are driven by button clicks; for Facebook and Google, the
 * started intent is also fed back as the result. assertSignedIn waits for the screen to finish
 * with RESULT_OK, then checks the stored type and token. Failures are set up with the test
 * server's failNext and the connectivity switch, and each test waits for the matching dialog.
 */
package account.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import account.Encryption.SecureStorage;
import account.GalritraTokenManager;
import account.GalritraTokenManagerTest;
import account.LoginTypes;
import account.ViewSettings;
import nl.galritra.wonen.woontodo.BuildConfig;
import nl.galritra.wonen.woontodo.TestSupport;
import nl.galritra.wonen.woontodo.monliaccount.R;

@RunWith(RobolectricTestRunner.class)
public class GalritraLoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every opened controller is kept here, so tearDown ends each screen, even after a test fails
     * midway.
     */
    private final List<ActivityController<GalritraLoginActivity>> opened = new ArrayList<>();
    private GalritraTokenManager manager;

    @Before
    public void setUp() throws Exception {
        // The app makes the manager at its start (SplashActivity) with this URL; the screen keeps it.
        manager = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);
    }

    @After
    public void tearDown() {
        for (ActivityController<GalritraLoginActivity> controller : opened) {
            // This runs the remaining lifecycle in order, so no screen outlives its test.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the screen with the extras SplashActivity and FirstVisitActivity give it. */
    private GalritraLoginActivity open(int view) {
        ViewSettings settings = new ViewSettings();
        settings.setHeaderImage(R.drawable.wonen_galritra);
        Intent intent = new Intent(app, GalritraLoginActivity.class).putExtra("Settings", settings);
        // View 1 adds set_view and is used with the login buttons. View 0 leaves the extra out and
        // is used with the register buttons.
        if (view == 1) {
            intent.putExtra("GalritraLoginActivity.set_view", 1);
        }
        ActivityController<GalritraLoginActivity> controller = Robolectric.buildActivity(GalritraLoginActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void assertSignedIn(final GalritraLoginActivity activity, int loginType) {
        // The screen finishes itself once sign-in completes; waiting for that lets the asserts see
        // the stored result.
        TestSupport.idleUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(loginType, manager.getLoginType(app));
        assertNotNull(manager.getGalritraTokenString(app));
    }

    private String anonymousUsername() {
        // The anonymous account name is read from SecureStorage under this key.
        return new SecureStorage(app).read("AnonymousLoginHandler.username");
    }

    @Test
    public void anonymousSignInStoresTokenAndTheNextReusesTheAccount() {
        GalritraLoginActivity first = open(1);
        first.findViewById(R.id.btnAnonymousLogin).performClick();
        assertSignedIn(first, LoginTypes.LOGIN_TYPE_ANONYMOUS);
        String username = anonymousUsername();
        String token = manager.getGalritraTokenString(app);

        // The second sign-in goes through the register button, yet the stored username must stay
        // the same and only the token must change.
        GalritraLoginActivity second = open(0);
        second.findViewById(R.id.btnAnonymousRegister).performClick();
        assertSignedIn(second, LoginTypes.LOGIN_TYPE_ANONYMOUS);
        assertEquals(username, anonymousUsername());
        assertNotEquals(token, manager.getGalritraTokenString(app));
    }

    @Test
    public void facebookAndGoogleSignInStoreTokens() {
        GalritraLoginActivity register = open(0);
        register.findViewById(R.id.btnRegisterWithFacebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(register).getNextStartedActivityForResult();
        // The started intent is returned as its own data with RESULT_OK.
        shadowOf(register).receiveResult(facebook.intent, Activity.RESULT_OK, facebook.intent);
        assertSignedIn(register, LoginTypes.LOGIN_TYPE_FACEBOOK);

        GalritraLoginActivity login = open(1);
        login.findViewById(R.id.btnLoginWithGoogle).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, google.intent);
        assertSignedIn(login, LoginTypes.LOGIN_TYPE_GOOGLE);
    }

    private void assertDialog(int message) {
        final String text = app.getString(message);
        TestSupport.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // isShowing excludes the dismissed dialog from the previous round, which may carry the
            // same message.
            return dialog != null && dialog.isShowing() && text.equals(shadowOf(dialog).getMessage().toString());
        });
        // The dialog is dismissed so the next check waits for a new one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    @Test
    public void failuresShowTheirDialogs() {
        GalritraLoginActivity activity = open(1);
        // Each pair is a status and the expected message: 400 and 0 give the client message, while
        // 500 and 200 give the general one.
        int[][] failures = {{400, R.string.LoginFailedClientMessage}, {500, R.string.LoginFailedMessage},
                {0, R.string.LoginFailedClientMessage}, {200, R.string.LoginFailedMessage}};
        for (int[] failure : failures) {
            // This is set before each click, so each attempt meets its own failure.
            TestSupport.server().failNext("connect/token", failure[0]);
            activity.findViewById(R.id.btnAnonymousLogin).performClick();
            assertDialog(failure[1]);
        }

        activity.findViewById(R.id.btnLoginWithFacebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        // Removing email from the granted permissions makes the Facebook result lack that
        // permission.
        facebook.intent.getStringArrayListExtra(com.facebook.login.LoginManager.EXTRA_GRANTED_PERMISSIONS).remove("email");
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, facebook.intent);
        assertDialog(R.string.PermissionNotGrantedMessage);

        activity.findViewById(R.id.btnLoginWithGoogle).performClick();
        ShadowActivity.IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled Google result with no data must lead to the client-failure message.
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        assertDialog(R.string.LoginFailedClientMessage);

        // Offline, the Google button must show the no-internet dialog, and the screen must stay
        // open and logged out.
        TestSupport.setOnline(app, false);
        activity.findViewById(R.id.btnLoginWithGoogle).performClick();
        assertDialog(R.string.NoInternetMessage);
        assertFalse(activity.isFinishing());
        assertFalse(manager.isLoggedIn(app));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheBrowser() {
        GalritraLoginActivity activity = open(0);
        activity.findViewById(R.id.tvTermsOfUse).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.tvPrivacyTerms).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // Each link opens ACTION_VIEW on the URL from its own string resource.
        assertEquals(app.getString(R.string.TermsOfUseURL), terms.getDataString());
        assertEquals(app.getString(R.string.PrivacyURL), privacy.getDataString());
    }
}
