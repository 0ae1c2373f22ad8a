/*
 * Walks the multi-step taxation request form. A start screen takes name and email, step one the
 * requester's details and current address, step two the property address, price and nhg toggle,
 * and step three a comment, followed by a summary that submits. Each step passes its data to the
 * next through intent extras; follow reads that intent to build the next activity. Street and city
 * text come from the server's address lookup. Separate tests cover scrolling in landscape, the
 * next button reacting to later lookups, where closing leads, and a lowercase house-number suffix
 * shown again after a submit.
 */
package nl.galritra.wonen.woontodo.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import account.GalritraTokenManager;
import account.LoginTypes;

import java.util.HashMap;
import java.util.UUID;

import nl.galritra.wonen.woontodo.BuildConfig;
import nl.galritra.wonen.woontodo.FirstVisitActivity;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.TestSupport;
import nl.galritra.wonen.woontodo.TodoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestTaxationStartActivityTest {

    @Test
    public void requestGoesThroughEachStepAndPrefillsTheNextOne() throws Exception {
        signInWithFacebook(); // an anonymous account has no profile
        UUID todoId = UUID.randomUUID();
        Intent fromTodo = new Intent().putExtra("task_id", todoId); // as TodoDetailActivity opens it
        RequestTaxationStartActivity start = Robolectric.buildActivity(RequestTaxationStartActivity.class, fromTodo).setup().get();
        // Waiting until the profile has filled or flagged the field makes the typing below happen
        // after the profile is applied.
        awaitProfile(start.findViewById(R.id.lastname_input_layout));
        type(start, R.id.lastname_edit_text, "Jansen");
        // An incomplete email sets the layout's error at once and keeps next disabled.
        type(start, R.id.email_edit_text, "jan@");
        assertEquals(start.getString(R.string.taxation_request_invalid_email), ((TextInputLayout) start.findViewById(R.id.email_input_layout)).getError());
        assertFalse(start.findViewById(R.id.next_button).isEnabled());
        type(start, R.id.email_edit_text, "jan@example.nl");
        click(start, R.id.next_button);

        RequestTaxationStepOneActivity one = follow(start, RequestTaxationStepOneActivity.class);
        awaitProfile(one.findViewById(R.id.firstletters_input_layout));
        type(one, R.id.firstletters_edit_text, "J.");
        type(one, R.id.phonenumber_edit_text, "06-12345678");
        // The server finds no address for this postal code and house number, so the lookup shows
        // the not-found text and next stays disabled.
        type(one, R.id.postalcode_edit_text, "9999 ZZ");
        type(one, R.id.housenumber_edit_text, "12A");
        awaitText(one, R.id.streetname_city_textview, one.getString(R.string.no_address_found_error));
        assertFalse(one.findViewById(R.id.next_button).isEnabled());
        // Changing only the postal code starts a new lookup, which finds an address.
        type(one, R.id.postalcode_edit_text, "3511 AB");
        awaitText(one, R.id.streetname_city_textview, "Oudegracht, Utrecht");
        click(one, R.id.next_button);

        RequestTaxationStepTwoActivity two = follow(one, RequestTaxationStepTwoActivity.class);
        type(two, R.id.postcode_edit_text, "1011 AB");
        type(two, R.id.housenumber_edit_text, "5");
        awaitText(two, R.id.streetname_city_textview, "Damstraat, Amsterdam");
        ToggleButton nhg = two.findViewById(R.id.nhg_toggle_button);
        nhg.setChecked(true);
        // At 245000 the toggle is switched off and disabled. At 244999 it can be turned on again,
        // so the limit lies between these two prices.
        type(two, R.id.price_edit_text, "245000");
        assertFalse(nhg.isChecked() || nhg.isEnabled());
        type(two, R.id.price_edit_text, "244999");
        // click asserts the view is enabled first, so this also proves the toggle came back
        // enabled.
        click(two, R.id.nhg_toggle_button);
        type(two, R.id.money_supplier_edit_text, "Hypotheekbank");
        click(two, R.id.next_button);

        RequestTaxationStepThreeActivity three = follow(two, RequestTaxationStepThreeActivity.class);
        type(three, R.id.comment_text_view, "Graag in de ochtend");
        click(three, R.id.next_button);

        RequestTaxationSummaryActivity summary = follow(three, RequestTaxationSummaryActivity.class);
        // The summary turns gender M into "Dhr." followed by the initials and last name. The price
        // line shows the euro sign, the amount and "met nhg".
        assertEquals("Dhr. J. Jansen", text(summary, R.id.summary_name_textview));
        assertEquals("\u20ac 244999 met nhg", text(summary, R.id.summary_taxation_price_textview));
        click(summary, R.id.summary_correct_checkbox);
        TestSupport.server().failNext("RequestTaxation", 500);
        click(summary, R.id.summary_confirm_button);
        TestSupport.idleUntil(() -> summary.getString(R.string.taxation_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(summary.isFinishing());
        click(summary, R.id.summary_confirm_button);
        TestSupport.idleUntil(() -> summary.getString(R.string.taxation_request_succes).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(summary.isFinishing());
        Intent back = shadowOf(summary).getNextStartedActivity();
        assertEquals(TodoDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(todoId, back.getSerializableExtra("task_id"));

        // A new start screen built from the same intent comes back prefilled with the email and
        // last name sent before.
        RequestTaxationStartActivity again = Robolectric.buildActivity(RequestTaxationStartActivity.class, fromTodo).setup().get();
        awaitText(again, R.id.email_edit_text, "jan@example.nl");
        assertEquals("Jansen", text(again, R.id.lastname_edit_text));
    }

    @Test
    @Config(qualifiers = "land") // the form is taller than the screen
    public void startFormScrollsAndWantsBothFieldsWithoutAProfile() {
        RequestTaxationStartActivity start = Robolectric.buildActivity(RequestTaxationStartActivity.class).setup().get();
        ScrollView scroll = start.findViewById(R.id.request_taxation_scrollview);
        long now = SystemClock.uptimeMillis();
        // Each row holds an action and a y coordinate, and every event is sent at x 100 with the
        // same timestamp. Dragging up from 200 to 50 should make scrollY positive.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}};
        for (int[] step : drag) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        assertTrue(scroll.getScrollY() > 0);
        type(start, R.id.lastname_edit_text, "Jansen");
        // Without a signed-in profile, a last name alone is not enough, because the email is still
        // required.
        assertFalse(start.findViewById(R.id.next_button).isEnabled());
    }

    @Test
    public void stepOneDisablesNextWhenALaterLookupFindsNoAddress() {
        TestSupport.signInAnonymously();
        // form(null, null) gives step one only gender and last name, with no stakeholder or task
        // id.
        RequestTaxationStepOneActivity one = Robolectric.buildActivity(RequestTaxationStepOneActivity.class, form(null, null)).setup().get();
        awaitProfile(one.findViewById(R.id.firstletters_input_layout));
        type(one, R.id.firstletters_edit_text, "J.");
        type(one, R.id.phonenumber_edit_text, "06-12345678");
        type(one, R.id.postalcode_edit_text, "3511 AB");
        type(one, R.id.housenumber_edit_text, "12");
        awaitText(one, R.id.streetname_city_textview, "Oudegracht, Utrecht");
        type(one, R.id.housenumber_edit_text, "61"); // outside every range: an empty reply
        awaitText(one, R.id.streetname_city_textview, one.getString(R.string.no_address_found_error));
        assertFalse(one.findViewById(R.id.next_button).isEnabled());
        type(one, R.id.housenumber_edit_text, "12");
        awaitText(one, R.id.streetname_city_textview, "Oudegracht, Utrecht");
        assertTrue(one.findViewById(R.id.next_button).isEnabled());
        // After an address has been found, a lookup that fails with 500 also shows the not-found
        // text and disables next.
        TestSupport.server().failNext("GetAddress", 500);
        type(one, R.id.housenumber_edit_text, "13");
        awaitText(one, R.id.streetname_city_textview, one.getString(R.string.no_address_found_error));
        assertFalse(one.findViewById(R.id.next_button).isEnabled());
    }

    @Test
    public void stepTwoEnablesNextOnlyForAFoundAddress() {
        TestSupport.signInAnonymously();
        RequestTaxationStepTwoActivity two = Robolectric.buildActivity(RequestTaxationStepTwoActivity.class).setup().get();
        // The price is typed first, so only the address decides whether next is enabled.
        type(two, R.id.price_edit_text, "200000");
        type(two, R.id.postcode_edit_text, "1011 AB");
        type(two, R.id.housenumber_edit_text, "5");
        awaitText(two, R.id.streetname_city_textview, "Damstraat, Amsterdam");
        assertTrue(two.findViewById(R.id.next_button).isEnabled());
        type(two, R.id.housenumber_edit_text, "50"); // outside every range: an empty reply
        awaitText(two, R.id.streetname_city_textview, two.getString(R.string.no_address_found_error));
        // Changing the price re-checks next against the last lookup, which found nothing, so next
        // stays disabled.
        type(two, R.id.price_edit_text, "210000");
        assertFalse(two.findViewById(R.id.next_button).isEnabled());
    }

    @Test
    public void closingReturnsToWhereTheLatestFormBegan() {
        Robolectric.buildActivity(RequestTaxationStepOneActivity.class, form(UUID.randomUUID(), null)).setup();
        UUID todoId = UUID.randomUUID();
        RequestTaxationStepOneActivity one = Robolectric.buildActivity(RequestTaxationStepOneActivity.class, form(null, todoId)).setup().get();
        click(one, R.id.btn_close_modal);
        Intent back = shadowOf(one).getNextStartedActivity();
        assertEquals(TodoDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(todoId, back.getSerializableExtra("task_id"));
    }

    @Test
    public void lowercaseHouseNumberSuffixIsSent() throws Exception {
        signInWithFacebook();
        String[] pairs = {"firstletters", "J.", "gender", "M", "lastname", "Jansen", "email", "jan@example.nl",
                "phonenumber", "0612345678", "current_postalcode", "3511 AB", "current_housenumber", "12a",
                "current_street", "Oudegracht", "current_city", "Utrecht", "taxation_postalcode", "1011 AB",
                "taxation_housenumber", "5", "taxation_street", "Damstraat", "taxation_city", "Amsterdam",
                "price", "200000", "nhg", "false", "money_supplier", "", "comment", ""};
        // The map is built from alternating key and value entries, two at a time, so pairs must
        // have an even length or pairs[i + 1] goes out of bounds.
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        RequestTaxationSummaryActivity summary = Robolectric.buildActivity(RequestTaxationSummaryActivity.class, new Intent().putExtra("user_data", data)).setup().get();
        click(summary, R.id.summary_correct_checkbox);
        click(summary, R.id.summary_confirm_button);
        TestSupport.idleUntil(() -> summary.getString(R.string.taxation_request_succes).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit, a fresh step one prefills the house number with its lowercase
        // suffix kept.
        RequestTaxationStepOneActivity one = Robolectric.buildActivity(RequestTaxationStepOneActivity.class, form(null, null)).setup().get();
        awaitProfile(one.findViewById(R.id.housenumber_input_layout));
        assertEquals("12a", text(one, R.id.housenumber_edit_text));
    }

    /** The intent the start screen sends to step one. */
    private static Intent form(UUID stakeholderId, UUID taskId) {
        // Only gender and last name are set. Either id may be null and is then put as a null
        // extra.
        HashMap<String, String> data = new HashMap<>();
        data.put("gender", "M");
        data.put("lastname", "Jansen");
        return new Intent().putExtra("user_data", data).putExtra("stakeholder_id", stakeholderId).putExtra("task_id", taskId);
    }

    /**
     * Starts the non-anonymous login from a host activity and takes the activity it started for a
     * result. It passes RESULT_OK back to the manager directly, then waits until the manager
     * records that login type.
     */
    private static void signInWithFacebook() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FirstVisitActivity.class).setup().get();
        GalritraTokenManager manager = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);
        manager.logIn(host, LoginTypes.LOGIN_TYPE_FACEBOOK);
        ShadowActivity.IntentForResult signIn = shadowOf(host).getNextStartedActivityForResult();
        manager.onActivityResult(signIn.requestCode, Activity.RESULT_OK, signIn.intent, host);
        TestSupport.idleUntil(() -> manager.getLoginType(host) == LoginTypes.LOGIN_TYPE_FACEBOOK);
    }

    /** The profile fills the field, or flags it as required when it has no value for it. */
    private static void awaitProfile(TextInputLayout field) {
        // The wait ends when the field shows an error or holds text, whichever comes first.
        TestSupport.idleUntil(() -> field.getError() != null || field.getEditText().length() > 0);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        // The next started intent is reused unchanged, so the extras set by the previous step
        // reach the new activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    /**
     * setText fires the screen's text watchers, which is how each screen reacts to typing.
     */
    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A disabled view fails the test here instead of ignoring the click without notice.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void awaitText(Activity screen, int id, String text) {
        // Polls until the text matches exactly, so a partial or stale label keeps the wait going.
        TestSupport.idleUntil(() -> text.equals(text(screen, id)));
    }
}
