/*
 * Walks the rating dialog opened from the settings screen through its paths for five, four, three
 * and two stars, and for leaving without stars. Each test first counts the matching analytics
 * requests the server already holds. It then drives the dialog with clicks and a key event, and
 * waits until that count rises, so requests left by earlier tests do not satisfy it. The same
 * buttons change role between steps: later_btn sends the stars, and submit_btn later offers the
 * store.
 */
package nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.example.monlinps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nl.galritra.wonen.woontodo.SettingsActivity;
import nl.galritra.wonen.woontodo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NPSViewerTest {

    private Activity settings;
    private Dialog dialog;

    /** Opens the dialog from the settings' feedback row, as the user does. */
    private void open() {
        // setup() takes the activity through creation to resumed, so its feedback row exists and
        // responds to the click.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(nl.galritra.wonen.woontodo.R.id.settingsFeedbackRow).performClick();
        // The click must already have shown the dialog here, since getLatestDialog returns the
        // most recently shown one.
        dialog = ShadowDialog.getLatestDialog();
    }

    private Button button(int id) {
        return (Button) dialog.findViewById(id);
    }

    /** Gives the stars, sends them and submits the feedback text. */
    private void rate(int stars, String feedback) {
        open();
        ((RatingBar) dialog.findViewById(R.id.stars_bar)).setRating(stars);
        // Once stars are set, later_btn reads as the send button, so clicking it sends the rating
        // instead of closing the dialog.
        assertEquals(settings.getString(R.string.nps_rate_send_button), button(R.id.later_btn).getText().toString());
        button(R.id.later_btn).performClick();
        ((EditText) dialog.findViewById(R.id.feedback_edittext)).setText(feedback);
        button(R.id.submit_btn).performClick();
    }

    private static int tracked(String event) {
        int n = 0;
        for (String request : TestSupport.server().getPiwikRequests()) {
            // Counts each request whose text contains the event, so the event strings are written
            // out in full with category, action and name.
            n += request.contains(event) ? 1 : 0;
        }
        return n;
    }

    /** Waits until the stand-in analytics address got one more request with the event. */
    private static void awaitTracked(final int before, final String event) {
        // Compares against the count taken before acting, so only a request made during this test
        // ends the wait.
        TestSupport.idleUntil(() -> tracked(event) > before);
    }

    @Test
    public void fiveStarsLeadThroughFeedbackAndStorePromptToThanks() {
        int given = tracked("e_c=NPSGiven&e_a=5&e_n=Top");
        int noStore = tracked("e_a=RateOnAppStore&e_n=No");
        rate(5, "Top");
        // After feedback, five stars lead to a store prompt; later_btn declines it, which tracks
        // RateOnAppStore No, and done_btn then closes the dialog.
        assertEquals(settings.getString(R.string.nps_store_rate_button), button(R.id.submit_btn).getText().toString());
        button(R.id.later_btn).performClick();
        button(R.id.done_btn).performClick();
        assertFalse(dialog.isShowing());
        awaitTracked(given, "e_c=NPSGiven&e_a=5&e_n=Top");
        awaitTracked(noStore, "e_a=RateOnAppStore&e_n=No");
    }

    @Test
    public void fourStarsMayRateInTheStore() {
        int yes = tracked("e_a=RateOnAppStore&e_n=Yes");
        rate(4, "Goed");
        // At four stars submit_btn now means rating in the store: it starts the store activity and
        // closes the dialog.
        button(R.id.submit_btn).performClick();
        assertEquals("market://details?id=nl.galritra.wonen.woontodo",
                shadowOf(settings).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        awaitTracked(yes, "e_a=RateOnAppStore&e_n=Yes");
    }

    @Test
    public void threeStarsGoFromFeedbackStraightToThanks() {
        int given = tracked("e_c=NPSGiven&e_a=3&e_n=Matig");
        rate(3, "Matig");
        assertNotNull(button(R.id.done_btn));
        // Three stars skip the store step: the thanks view's done_btn is present and submit_btn is
        // gone.
        assertNull(dialog.findViewById(R.id.submit_btn));
        awaitTracked(given, "e_c=NPSGiven&e_a=3&e_n=Matig");
    }

    @Test
    public void laterWithoutStarsCloses() {
        int notGiven = tracked("e_c=NPSNotGiven&e_a=NoRating");
        open();
        // With no stars set, later_btn keeps its closing role and tracks NoRating.
        button(R.id.later_btn).performClick();
        assertFalse(dialog.isShowing());
        awaitTracked(notGiven, "e_c=NPSNotGiven&e_a=NoRating");
    }

    @Test
    public void backOnTheFeedbackStepClosesAndTracksTheStars() {
        int given = tracked("e_c=NPSGiven&e_a=2&e_n=");
        open();
        ((RatingBar) dialog.findViewById(R.id.stars_bar)).setRating(2);
        button(R.id.later_btn).performClick();
        // Back on the feedback step closes the dialog and still tracks the two stars, with an
        // empty feedback name.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        awaitTracked(given, "e_c=NPSGiven&e_a=2&e_n=");
    }
}
