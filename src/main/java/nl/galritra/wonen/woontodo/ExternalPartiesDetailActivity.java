/*
 * Shows one external party, looked up through SwaggerManager by the UUID passed in the ARG_ITEM_ID
 * extra. onCreate fills in the title, the description, a header image chosen by role name and a
 * bulleted list of the party's requirements. The requirements section is hidden when that list is
 * empty, and the role is recorded with track. setupAffiliate wires the action button either to the
 * in-app taxation request flow or to an external link, depending on the first link's URL.
 */
package nl.galritra.wonen.woontodo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.swagger.client.model.Party;
import io.swagger.client.model.PartyRequirement;

import java.util.List;
import java.util.UUID;

import nl.galritra.wonen.woontodo.Piwik.PiwikDetailActivity;
import nl.galritra.wonen.woontodo.forms.RequestTaxationStartActivity;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

/**
 * An activity representing a single Party detail screen.
 */
public class ExternalPartiesDetailActivity extends PiwikDetailActivity<String> {

    /**
     * The intent extra holding the ID of the party to show.
     */
    public static final String ARG_ITEM_ID = "stakeholder_id";

    /**
     * The party being shown; the affiliate button's click handler also reads it to pass its id on.
     */
    private Party detailItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stakeholder_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // With no id extra nothing is filled in, and the layout keeps its defaults.
        UUID id = (UUID) getIntent().getSerializableExtra(ARG_ITEM_ID);
        if (id != null) {
            detailItem = SwaggerManager.getInstance().getPartyWithID(id);

            track(detailItem.getRole());

            TextView stakeholderDetailTitleTextView = (TextView) findViewById(R.id.stakeholderDetailTitleTextView);
            TextView stakeholderDetailContentTextView = (TextView) findViewById(R.id.stakeholderDetailContentTextView);
            TextView stakeholderDocumentsTitleTextView = (TextView) findViewById(R.id.stakeholderDocumentsTitleTextView);
            TextView stakeholderDetailDocumentList = (TextView) findViewById(R.id.stakeholderDetailDocumentList);
            ImageView stakeHolderImageView = (ImageView) findViewById(R.id.stakeholderAvatarImageView);

            setTitle(detailItem.getRole());
            stakeholderDetailTitleTextView.setText(detailItem.getTitle());
            stakeholderDetailContentTextView.setText(detailItem.getDescription());
            // The heading is Dutch and built from the lower-cased role, e.g. role "Notaris" gives
            // "Wat heeft de notaris van mij nodig?".
            stakeholderDocumentsTitleTextView.setText("Wat heeft de " + detailItem.getRole().toLowerCase() + " van mij nodig?");

            if (stakeHolderImageView != null) {
                // The header image is found by name at runtime, e.g. role "Notaris" resolves
                // drawable stakeholder_header_notaris. getIdentifier returns 0 when no such
                // drawable exists, and the layout's image then stays.
                String drawableRef = "drawable/stakeholder_header_" + detailItem.getRole().toLowerCase();
                int resId = getResources().getIdentifier(drawableRef, null, getPackageName());

                if (resId != 0) {
                    stakeHolderImageView.setImageResource(resId);
                }
            }

            List<PartyRequirement> requirements = detailItem.getRequirements();
            StringBuilder builder = new StringBuilder();
            // Each requirement becomes a bullet line ending in a newline, so two requirements give
            // two bulleted lines.
            for (PartyRequirement requirement : requirements) {
                builder.append("\u2022 " + requirement.getTitle() + "\n");
            }

            stakeholderDetailDocumentList.setText(builder.toString());
            // Empty text means there are no requirements. The heading and the list are then hidden
            // together, so no heading sits over an empty list.
            if (stakeholderDetailDocumentList.getText().length() == 0) {
                stakeholderDetailDocumentList.setVisibility(View.GONE);
                stakeholderDocumentsTitleTextView.setVisibility(View.GONE);
            } else {
                stakeholderDetailDocumentList.setVisibility(View.VISIBLE);
                stakeholderDocumentsTitleTextView.setVisibility(View.VISIBLE);
            }

            setupAffiliate(detailItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult = false;

        int id = item.getItemId();
        // Up goes back through navigateUpTo; every other item is handled by the superclass.
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. For
            // more details, see the Navigation pattern on Android Design:
            //
            // http://developer.android.com/design/patterns/navigation.html#up-vs-back
            //
            navigateUpTo(new Intent(this, StakeholdersFragment.class));
            superResult = true;
        } else {
            superResult = super.onOptionsItemSelected(item);
        }

        return superResult;
    }

    /**
     * Only the first link is used. A URL starting with "app" marks an in-app target: the button
     * takes the link's title and opens RequestTaxationStartActivity with this party's id. Any
     * other URL opens in an external viewer through ACTION_VIEW, and the button keeps its layout
     * text.
     */
    private void setupAffiliate(final Party stakeholder) {
        Button affiliationButton = (Button) findViewById(R.id.stakeholderDetailAffiliateButton);

        if (affiliationButton != null) {
            if (stakeholder.getLinks() != null && stakeholder.getLinks().size() > 0) {
                affiliationButton.setVisibility(View.VISIBLE);

                if (stakeholder.getLinks().get(0).getUrl().startsWith("app")) {
                    affiliationButton.setText(stakeholder.getLinks().get(0).getTitle());
                }

                affiliationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent activityIntent;

                        // The prefix is checked again at click time on the same first link, so the
                        // action matches the label chosen above.
                        if (stakeholder.getLinks().get(0).getUrl().startsWith("app")) {
                            activityIntent = new Intent(ExternalPartiesDetailActivity.this, RequestTaxationStartActivity.class);
                            // The id is sent under this activity's ARG_ITEM_ID key, so the
                            // receiving activity has to read that key.
                            activityIntent.putExtra(ARG_ITEM_ID, detailItem.getId());
                        } else {
                            activityIntent = new Intent(Intent.ACTION_VIEW);
                            activityIntent.setData(Uri.parse(stakeholder.getLinks().get(0).getUrl()));
                        }

                        startActivity(activityIntent);
                    }
                });
            } else {
                // A party with no links gets no button.
                affiliationButton.setVisibility(View.GONE);
            }
        }
    }
}
