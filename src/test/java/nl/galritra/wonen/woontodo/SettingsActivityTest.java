/*
 * Tests the settings screen in three parts. The first covers start and end dates: they are read
 * from preferences, checked against each other when picked, then stored and sent to the server as
 * the key-transfer date. The second covers the notification switch, sharing, the link rows and the
 * feedback dialog. The third covers the login row, which opens the login view for an anonymous
 * account and, after confirmation, logs any other account out and restarts at the splash screen.
 * Date picking, alert reading, preferences and started-activity checks come from helpers in
 * FirstVisitStartDateActivityTest and SplashActivityTest.
 */
package nl.galritra.wonen.woontodo;

import static nl.galritra.wonen.woontodo.FirstVisitStartDateActivityTest.alertMessage;
import static nl.galritra.wonen.woontodo.FirstVisitStartDateActivityTest.day;
import static nl.galritra.wonen.woontodo.FirstVisitStartDateActivityTest.pickDate;
import static nl.galritra.wonen.woontodo.FirstVisitStartDateActivityTest.serverSettings;
import static nl.galritra.wonen.woontodo.SplashActivityTest.prefs;
import static nl.galritra.wonen.woontodo.SplashActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.GalritraTokenManager;
import account.LoginTypes;
import account.views.GalritraLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void datesAreShownCheckedSentAndStored() {
        TestSupport.signInAnonymously();
        // GregorianCalendar months are zero-based, so month 0 is the first month. commit writes
        // synchronously, so the activity built next already sees the start date.
        prefs().edit().putLong("startDate", new GregorianCalendar(2031, 0, 1).getTimeInMillis()).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView endDate = settings.findViewById(R.id.settingsEndDate);
        assertEquals("1 januari 2031", ((TextView) settings.findViewById(R.id.settingsStartDate)).getText().toString());
        // An end date that was never stored reads "Onbekend", and the notification below stays
        // visible until one is stored.
        assertEquals("Onbekend", endDate.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.end_date_notification).getVisibility());

        // This end date falls one day before the stored start date, so it is refused with an alert
        // and nothing is written to preferences.
        pickDate(settings, R.id.settingsEndDateRow, 2030, 11, 31);
        assertEquals(settings.getString(R.string.invalid_end_date), alertMessage());
        assertFalse(prefs().contains("endDate"));

        pickDate(settings, R.id.settingsEndDateRow, 2031, 5, 1);
        // idleUntil is needed because the label changes only after asynchronous work. The stored
        // value then equals the picked day at midnight local time, just like a GregorianCalendar
        // built with no time fields.
        TestSupport.idleUntil(() -> "1 juni 2031".equals(endDate.getText().toString()));
        assertEquals(new GregorianCalendar(2031, 5, 1).getTimeInMillis(), prefs().getLong("endDate", 0));
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.end_date_notification).getVisibility());
        // The server now holds the picked end date as its key-transfer date. day reduces it to
        // year-month-day for comparison.
        assertEquals("2031-06-01", day(serverSettings().getKeyTransferDate()));

        // A start date later than the stored end date is refused in the same way.
        pickDate(settings, R.id.settingsStartDateRow, 2031, 6, 1);
        assertEquals(settings.getString(R.string.invalid_start_date), alertMessage());
    }

    @Test
    public void notificationsShareLinksFeedbackAndVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("3.0.0.63", ((TextView) settings.findViewById(R.id.versionNumber)).getText().toString());
        // With no stored preference, one click stores true. The toast text, including its double
        // space, must match exactly.
        settings.findViewById(R.id.switch_notifications).performClick();
        assertTrue(prefs().getBoolean("notificationsEnabled", false));
        assertEquals("Notificaties  ingeschakeld", ShadowToast.getTextOfLatestToast());

        // Share requests are counted before the click, so the wait below passes only on a new one.
        long shares = sharesTracked();
        settings.findViewById(R.id.Share).performClick();
        // The share click starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getString(R.string.share_link)));
        TestSupport.idleUntil(() -> sharesTracked() > shares);

        // rows and links are parallel arrays: clicking each row must start an intent whose data is
        // the link at the same index.
        int[] rows = {R.id.AboutRow, R.id.TermsOfUseTitle, R.id.PrivacyTermsTitle};
        String[] links = {"http://contoso.example/", settings.getString(R.string.TermsOfUseURL), settings.getString(R.string.PrivacyURL)};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(links[i], shadowOf(settings).getNextStartedActivity().getDataString());
        }

        settings.findViewById(R.id.settingsFeedbackRow).performClick();
        // The feedback row opens a dialog that contains the stars_bar rating view.
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing() && feedback.findViewById(R.id.stars_bar) != null);
    }

    @Test
    public void loginRowOpensLoginForAnonymousUsersAndLogsOutOthers() {
        // The manager is kept so the test can check later that logout cleared its token.
        GalritraTokenManager manager = TestSupport.signInAnonymously();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Inloggen", ((TextView) settings.findViewById(R.id.tvGalritraLoginState)).getText().toString());
        settings.findViewById(R.id.galritraAccountLoginRow).performClick();
        Intent login = started(settings, GalritraLoginActivity.class);
        // The login screen is asked for view 1, the same value the splash tests expect.
        assertEquals(1, login.getIntExtra("GalritraLoginActivity.set_view", 0));

        // Storing a non-anonymous login type and rebuilding the activity makes the row offer
        // logout instead of login.
        prefs().edit().putInt("Key_LoginType", LoginTypes.LOGIN_TYPE_FACEBOOK).putBoolean("finishedOnBoarding2.0", true).commit();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Uitloggen", ((TextView) settings.findViewById(R.id.tvGalritraLoginState)).getText().toString());
        settings.findViewById(R.id.galritraAccountLoginRow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm button is pressed, the main looper is idled so the logout can run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getGalritraToken(settings));
        assertFalse(prefs().contains("finishedOnBoarding2.0"));
        // Logout clears the token and the onboarding flag, starts the splash with
        // FLAG_ACTIVITY_CLEAR_TASK, and finishes settings, so the user cannot return to this
        // screen.
        Intent splash = started(settings, SplashActivity.class);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }

    /**
     * Counts the requests containing "App shared" in the server's whole request log, not only
     * those from this test.
     */
    private static long sharesTracked() {
        return TestSupport.server().getPiwikRequests().stream().filter(r -> r.contains("App shared")).count();
    }
}
