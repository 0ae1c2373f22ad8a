/*
 * Opens a party's detail screen the way a user does: wait for the row on MainActivity's parties
 * tab, click it, and build ExternalPartiesDetailActivity from the intent that the click started.
 * Row 1, Taxateur, shows its texts, a bulleted list of requirements, its header image, and an
 * affiliate button that starts RequestTaxationStartActivity. Row 3, Bouwkundige, has no
 * requirements, so its list, list title and button are all gone.
 */
package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.galritra.wonen.woontodo.forms.RequestTaxationStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalPartiesDetailActivityTest {

    /** Taps the party row at this position on MainActivity's parties tab and opens the screen it asks for. */
    private ExternalPartiesDetailActivity openParty(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.stakeholderRecyclerView);
        // A holder appears only once the list has its parties and a layout.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent is passed on unchanged, so its extras decide which party the screen
        // shows.
        return Robolectric.buildActivity(ExternalPartiesDetailActivity.class, intent).setup().get();
    }

    private static String text(ExternalPartiesDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void aPartyFromTheListShowsItsDetails() {
        TestSupport.signInAnonymously();
        ExternalPartiesDetailActivity detail = openParty(1);
        assertEquals("Taxateur", detail.getTitle().toString());
        assertEquals("Wat doet de taxateur?", text(detail, R.id.stakeholderDetailTitleTextView));
        assertEquals("Wat heeft de taxateur van mij nodig?", text(detail, R.id.stakeholderDocumentsTitleTextView));
        // Each requirement is one line starting with a bullet, and every line ends in a newline,
        // including the last.
        assertEquals("\u2022 Het adres van de woning\n\u2022 De koopprijs\n", text(detail, R.id.stakeholderDetailDocumentList));
        ImageView header = detail.findViewById(R.id.stakeholderAvatarImageView);
        // getCreatedFromResId gives the resource the drawable was loaded from, so the test checks
        // the image without comparing bitmaps.
        assertEquals(R.drawable.stakeholder_header_taxateur, shadowOf(header.getDrawable()).getCreatedFromResId());
        TextView affiliate = detail.findViewById(R.id.stakeholderDetailAffiliateButton);
        assertEquals("Taxatie aanvragen", affiliate.getText().toString());
        affiliate.performClick();
        assertEquals(RequestTaxationStartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requirementsAndButtonAreHiddenWhenThereAreNone() {
        TestSupport.signInAnonymously();
        ExternalPartiesDetailActivity detail = openParty(3);
        assertEquals("Bouwkundige", detail.getTitle().toString());
        // GONE rather than INVISIBLE, so the hidden views take up no space.
        assertEquals(View.GONE, detail.findViewById(R.id.stakeholderDetailDocumentList).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.stakeholderDocumentsTitleTextView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.stakeholderDetailAffiliateButton).getVisibility());
    }
}
