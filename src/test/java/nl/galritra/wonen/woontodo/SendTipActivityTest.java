/*
 * Drives the send-tip screen through three clicks. With empty text it shows a field error. With
 * one server failure armed it shows an alert and stays open. On the retry it finishes with a
 * toast. The tip text carries a random UUID, so the server's stored tips can be checked for this
 * exact tip.
 */
package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTipActivityTest {

    @Test
    public void sendsTheTipAfterAnEmptyOneAndAFailure() {
        SendTipActivity screen = Robolectric.buildActivity(SendTipActivity.class).setup().get();
        EditText tip = screen.findViewById(R.id.tip_edit_text);
        View send = screen.findViewById(R.id.send_tip_button);

        send.performClick();
        // The empty click only sets the field's error; nothing is sent.
        assertEquals(screen.getString(R.string.send_tip_empty), tip.getError().toString());

        String text = "Neem een bouwkundige mee " + UUID.randomUUID();
        tip.setText(text);
        // failNext arms a failure for the next "sendtip" call, which the second click uses up. The
        // third click then reaches the server normally.
        TestSupport.server().failNext("sendtip", 0);
        send.performClick();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(screen.getString(R.string.send_tip_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failure leaves the screen open, so the user can retry with the same text.
        assertFalse(screen.isFinishing());

        send.performClick();
        // Success is seen through the activity finishing, which happens only after the
        // asynchronous send completes.
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.send_tip_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.server().getTips().contains(text));
    }
}
