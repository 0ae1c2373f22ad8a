/*
 * Tests the end date screen of onboarding. With a startDate of 1 January 2031 stored, 31 December
 * 2030 is rejected: an alert appears and the select button is disabled. 1 June 2031 is accepted:
 * it is sent as the key transfer date, stored as endDate, and the onboarding flag is set before
 * HighFiveActivity starts. HighFiveActivity starts MainActivity on a cleared task after 3 seconds.
 * A date in the past is also rejected, and skip goes on without storing endDate.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstVisitEndDateActivityTest {

    @Test
    public void endDateAfterTheStartIsSentStoredAndCelebratedBeforeMain() {
        TestSupport.signInAnonymously();
        // Month 0 is January; the start date is stored as milliseconds.
        prefs().edit().putLong("startDate", new GregorianCalendar(2031, 0, 1).getTimeInMillis()).commit();
        FirstVisitEndDateActivity screen = Robolectric.buildActivity(FirstVisitEndDateActivity.class).setup().get();
        // Month 11 is December, so this date falls one day before the start.
        pickDate(screen, R.id.firstVisitEndDateEditText, 2030, 11, 31);
        assertEquals(screen.getString(R.string.invalid_end_date), alertMessage());
        assertFalse(screen.findViewById(R.id.firstVisitEndDateSelectButton).isEnabled());

        // Month 5 is June, which day() later gives as 2031-06-01.
        pickDate(screen, R.id.firstVisitEndDateEditText, 2031, 5, 1);
        screen.findViewById(R.id.firstVisitEndDateSelectButton).performClick();
        Intent highFive = started(screen, HighFiveActivity.class);
        DateTime sent = serverSettings().getKeyTransferDate();
        // The stored value equals the server's instant to the millisecond.
        assertEquals(sent.getMillis(), prefs().getLong("endDate", 0));
        assertEquals("2031-06-01", day(sent));
        assertTrue(prefs().getBoolean("finishedOnBoarding2.0", false));

        HighFiveActivity celebration = Robolectric.buildActivity(HighFiveActivity.class, highFive).setup().get();
        // Moving the main looper's clock 3 seconds ahead runs the step that HighFiveActivity posts
        // with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = started(celebration, MainActivity.class);
        // CLEAR_TASK removes the onboarding screens from the task, so Back from MainActivity does
        // not return to them.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(celebration.isFinishing());
    }

    @Test
    public void pastDateIsRejectedAndSkipGoesOn() {
        FirstVisitEndDateActivity screen = Robolectric.buildActivity(FirstVisitEndDateActivity.class).setup().get();
        // No startDate is stored in this test, so the rejection comes from the date lying in the
        // past.
        pickDate(screen, R.id.firstVisitEndDateEditText, 2020, 0, 1);
        assertEquals(screen.getString(R.string.invalid_end_date), alertMessage());
        assertFalse(screen.findViewById(R.id.firstVisitEndDateSelectButton).isEnabled());

        screen.findViewById(R.id.firstVisitEndDateSkipButton).performClick();
        started(screen, HighFiveActivity.class);
        assertTrue(prefs().getBoolean("finishedOnBoarding2.0", false));
        // Skipping stores no end date at all.
        assertFalse(prefs().contains("endDate"));
    }
}
