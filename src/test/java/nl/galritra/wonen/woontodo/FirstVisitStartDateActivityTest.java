/*
 * Tests the start date screen of onboarding and holds helpers that the end date tests reuse.
 * pickDate drives the date picker as a user would. alertMessage reads the latest alert that is not
 * a progress dialog. day reduces a date to its calendar day in UTC. serverSettings fetches the
 * account's settings and waits for them. A picked date is shown, sent as the purchase agreement
 * date, stored as startDate, and followed by the end date screen. A server error shows the
 * retry-or-skip message, stores nothing, and skip still moves on.
 */
package nl.galritra.wonen.woontodo;

import static nl.galritra.wonen.woontodo.SplashActivityTest.prefs;
import static nl.galritra.wonen.woontodo.SplashActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import io.swagger.client.model.GetUserSettingsResponse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

@RunWith(RobolectricTestRunner.class)
public class FirstVisitStartDateActivityTest {

    @Test
    public void pickedDateIsSentStoredAndLeadsToTheEndDate() {
        TestSupport.signInAnonymously();
        FirstVisitStartDateActivity screen = Robolectric.buildActivity(FirstVisitStartDateActivity.class).setup().get();
        // The select button stays disabled until a date has been picked.
        assertFalse(screen.findViewById(R.id.firstVisitStartDateSelectButton).isEnabled());
        pickDate(screen, R.id.firstVisitStartDateEditText, 2030, 0, 15);
        // The field shows day - month - year with the month counted from 1: picker month 0 appears
        // as 1.
        assertEquals("15 - 1 - 2030", ((TextView) screen.findViewById(R.id.firstVisitStartDateEditText)).getText().toString());
        screen.findViewById(R.id.firstVisitStartDateSelectButton).performClick();

        started(screen, FirstVisitEndDateActivity.class);
        DateTime sent = serverSettings().getPurchaseAgreementDate();
        // The stored startDate equals the server's instant to the millisecond.
        assertEquals(sent.getMillis(), prefs().getLong("startDate", 0));
        assertEquals("2030-01-15", day(sent));
    }

    @Test
    public void serverErrorShowsItsMessageAndSkipGoesOnWithoutADate() {
        TestSupport.signInAnonymously();
        FirstVisitStartDateActivity screen = Robolectric.buildActivity(FirstVisitStartDateActivity.class).setup().get();
        pickDate(screen, R.id.firstVisitStartDateEditText, 2030, 0, 15);
        // Only the next SubmitPurchaseAgreementDate request fails.
        TestSupport.server().failNext("SubmitPurchaseAgreementDate", 500);
        screen.findViewById(R.id.firstVisitStartDateSelectButton).performClick();
        // The request answers asynchronously; calling equals on the expected text keeps a null
        // from alertMessage from throwing.
        TestSupport.idleUntil(() -> screen.getString(R.string.error_server_try_again_or_skip).equals(alertMessage()));
        assertFalse(prefs().contains("startDate"));

        screen.findViewById(R.id.firstVisitStartDateSkipButton).performClick();
        started(screen, FirstVisitEndDateActivity.class);
        assertFalse(prefs().contains("startDate"));
    }

    /** Clicks the view that opens the date picker and sets the date in it, as a user does. */
    static void pickDate(Activity screen, int viewId, int year, int month, int day) {
        screen.findViewById(viewId).performClick();
        // The click opened the picker, so it is the latest dialog; the cast fails if another
        // dialog opened after it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as in Calendar.
        picker.getDatePicker().updateDate(year, month, day);
        // The positive button runs the screen's date-set listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued work lets the field, the button state and any alert update before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest AlertDialog that is not a progress dialog, or null. */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it has to be excluded explicitly; an alert
        // without a message gives the string "null", because String.valueOf turns a null message
        // into that text.
        return dialog == null || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The day of a date as the API holds it: the picked day at midnight UTC. */
    static String day(DateTime date) {
        // Converting to UTC first keeps the day from shifting: midnight UTC on 15 January 2030
        // gives 2030-01-15 even where local time is still the evening of 14 January.
        return date.toDateTime(DateTimeZone.UTC).toLocalDate().toString();
    }

    /** The signed-in account's settings as the API gives them. */
    static GetUserSettingsResponse serverSettings() {
        // A one-element array lets the anonymous callback store the result from inside its method.
        final GetUserSettingsResponse[] got = {null};
        SwaggerManager.getInstance().getUserSettings(RuntimeEnvironment.getApplication(), new SwaggerManager.GetUserSettingCallback() {
            public void onSettingsGot(GetUserSettingsResponse settings) {
                got[0] = settings;
            }

            // An error leaves got[0] null, so the wait below is not ended by it.
            public void serverError() {
            }

            public void noInternet() {
            }
        });
        TestSupport.idleUntil(() -> got[0] != null);
        return got[0];
    }
}
