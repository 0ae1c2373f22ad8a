/*
 * Steps through the onboarding start screen. Get started opens PrivacyActivity for a result. Each
 * result is handed back with receiveResult, because the tests build every screen separately. A
 * cancelled privacy screen starts nothing, and the flow can be started again. Accepting leads to
 * GalritraLoginActivity, and an anonymous registration there leads to FirstVisitStartDateActivity
 * with the onboarding flag set. If the account already has a key transfer date, the flow goes to
 * MainActivity instead, finishes, and stores endDate.
 */
package nl.galritra.wonen.woontodo;

import static nl.galritra.wonen.woontodo.SplashActivityTest.prefs;
import static nl.galritra.wonen.woontodo.SplashActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.views.GalritraLoginActivity;
import nl.galritra.wonen.woontodo.privacy.PrivacyActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstVisitActivityTest {

    @Test
    public void privacyThenRegisterThenStartDateWhenTheAccountHasNoDates() {
        FirstVisitActivity first = Robolectric.buildActivity(FirstVisitActivity.class).setup().get();
        first.findViewById(R.id.getStartedButton).performClick();
        Intent privacy = started(first, PrivacyActivity.class);
        PrivacyActivity privacyScreen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        // Going back from the privacy screen gives RESULT_CANCELED.
        privacyScreen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacyScreen).getResultCode());
        // receiveResult finds the request code through the intent passed to
        // startActivityForResult, so the started intent itself must be passed here.
        shadowOf(first).receiveResult(privacy, Activity.RESULT_CANCELED, null);
        // After a cancel the first screen stays put and starts nothing.
        assertNull(shadowOf(first).getNextStartedActivity());

        first.findViewById(R.id.getStartedButton).performClick();
        privacy = started(first, PrivacyActivity.class);
        privacyScreen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        privacyScreen.findViewById(R.id.btnPrivacyNext).performClick();
        assertTrue(privacyScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacyScreen).getResultCode());
        shadowOf(first).receiveResult(privacy, Activity.RESULT_OK, null);

        Intent login = started(first, GalritraLoginActivity.class);
        GalritraLoginActivity loginScreen = Robolectric.buildActivity(GalritraLoginActivity.class, login).setup().get();
        // The login screen opens on its first page.
        assertEquals(0, ((ViewPager) loginScreen.findViewById(R.id.login_view_pager)).getCurrentItem());
        loginScreen.findViewById(R.id.btnAnonymousRegister).performClick();
        // Registration answers asynchronously, so the wait lasts until the login screen finishes
        // itself.
        TestSupport.idleUntil(loginScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        shadowOf(first).receiveResult(login, Activity.RESULT_OK, null);

        started(first, FirstVisitStartDateActivity.class);
        assertTrue(prefs().getBoolean("finishedOnBoarding2.0", false));
    }

    @Test
    public void accountWithDatesGoesToMain() {
        TestSupport.signInAnonymously();
        // Calendar months count from 0, so 5 is June: the key transfer date is 1 June 2031.
        SplashActivityTest.submitKeyTransferDate(new GregorianCalendar(2031, 5, 1));
        FirstVisitActivity first = Robolectric.buildActivity(FirstVisitActivity.class).setup().get();
        first.findViewById(R.id.getStartedButton).performClick();
        shadowOf(first).receiveResult(started(first, PrivacyActivity.class), Activity.RESULT_OK, null);
        shadowOf(first).receiveResult(started(first, GalritraLoginActivity.class), Activity.RESULT_OK, null);
        started(first, MainActivity.class);
        assertTrue(first.isFinishing());
        // The date found on the server is kept locally as endDate.
        assertTrue(prefs().contains("endDate"));
    }
}
