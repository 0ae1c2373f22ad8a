/*
 * Runs a star-rating survey inside one Dialog whose content view is swapped screen by screen:
 * present shows the stars, askFeedback the feedback form, askPlaystoreRating the store prompt and
 * showThankView the closing screen. The rating and step fields are shared by every listener, so
 * each handler reads the latest star value and screen position when it fires. Each analytics event
 * goes through trackEvent as a category, action and name for the Piwik tracker. Leaving with the
 * back key reports an event chosen by step, so each screen method updates step when it swaps the
 * content.
 */
package nps;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.monlinps.R;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class NPSViewer {
    /**
     * Counts the screens advanced past the star screen, and is 3 on the thank view however it was
     * reached; the cancel and back handlers pick their event from it.
     */
    private int step = 0;
    private Context context;
    private final Dialog dialog;
    private int rating = 0;
    private final Tracker tracker;
    private String feedback;

    /**
     * Both listeners are attached once here rather than in present, so they stay on the dialog
     * across repeated presents and read step only when they fire.
     */
    public NPSViewer(Tracker tracker, Activity context) {
        this.tracker = tracker;
        this.context = context;

        dialog = new Dialog(context);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Step 0 means no stars chosen, 1 the feedback screen, 2 the store prompt; on the
                // thank view (3) no case matches and the dialog closes without an event.
                switch (step) {
                    case 0:
                        trackEvent("NPSNotGiven", "NoRating", "");
                        break;
                    case 1:
                        trackEvent("NPSGiven", "" + rating, "");
                        break;
                    case 2:
                        trackEvent("NPSGiven", "RateOnAppStore", "No");
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Only the back key is handled, and returning false leaves every key event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    switch (step) {
                        case 0:
                            trackEvent("NPSNotGiven", "NoRating", "");
                            break;
                        case 1:
                            trackEvent("NPSGiven", "" + rating, "");
                            break;
                        case 2:
                            trackEvent("NPSGiven", "RateOnAppStore", "No");
                            break;
                    }
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    public void present() {
        // Only step is reset here; rating keeps any value from an earlier present, so the label
        // below and the first tap on the later button use that old value.
        step = 0;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel and outside touches turned off, the dialog closes only through its buttons
        // or the back-key handler.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View v = View.inflate(context, R.layout.stars_view, null);
        final TextView description_lbl = (TextView) v.findViewById(R.id.stars_description_lbl);
        // The description array is indexed by whole stars, so it needs an entry for every value
        // from 0 up to the bar's maximum.
        description_lbl.setText(context.getResources().getStringArray(R.array.nps_rating_descriptions)[rating]);
        dialog.setContentView(v);

        final Button later_btn = (Button) v.findViewById(R.id.later_btn);
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stars the button acts as later and ends the survey; once a rating exists
                // the same button moves on to the feedback screen.
                if (rating == 0) {
                    trackEvent("NPSNotGiven", "NoRating", "");
                    dialog.dismiss();
                } else {
                    askFeedback();
                }
            }
        });


        RatingBar bar = (RatingBar) v.findViewById(R.id.stars_bar);
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The cast truncates, so a half-star value such as 3.5 becomes rating 3.
                rating = (int) v;
                description_lbl.setText(context.getResources().getStringArray(R.array.nps_rating_descriptions)[rating]);
                // The button is restyled as a send button while any star is chosen and back to the
                // passive later look when the bar returns to zero.
                if (rating > 0) {
                    later_btn.setBackgroundResource(R.drawable.active_button);
                    later_btn.setText(context.getResources().getText(R.string.nps_rate_send_button));
                    later_btn.setTextColor(ContextCompat.getColor(context, R.color.white));


                } else {
                    later_btn.setBackgroundResource(R.drawable.passive_button);
                    later_btn.setText(context.getResources().getText(R.string.nps_rate_later_button));
                    later_btn.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                }
                later_btn.invalidate();
            }
        });

        dialog.show();
    }

    private void askFeedback() {
        step += 1;
        View v = View.inflate(context, R.layout.feedback_view, null);

        // The chosen stars are shown again; no listener is set on this bar, so changes to it do
        // not update rating.
        RatingBar ratingonfeedback = (RatingBar) v.findViewById(R.id.stars_bar);
        ratingonfeedback.setRating(rating);

        final TextView lbl = (TextView) v.findViewById(R.id.title_lbl);
        final EditText feedback_text = (EditText) v.findViewById(R.id.feedback_edittext);
        // Ratings of 4 and 5 get the positive wording, the same cut the submit handler makes with
        // rating < 4.
        if (rating > 3) {
            lbl.setText(R.string.nps_feedback_positive_title_label);
            feedback_text.setHint(R.string.nps_feedback_positive_hint_text);
        } else {
            lbl.setText(R.string.nps_feedback_negative_title_label);
            feedback_text.setHint(R.string.nps_feedback_negative_hint_text);
        }

        Button later_btn = (Button) v.findViewById(R.id.later_btn);
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later still records the rating with whatever text was typed, then goes to the
                // thank view for any rating, skipping the store prompt.
                trackEvent("NPSGiven", "" + rating, feedback_text.getText().toString());
                showThankView();
            }
        });
        Button submit_btn = (Button) v.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("NPSGiven", "" + rating, feedback_text.getText().toString());
                // Example: rating 3 goes straight to the thank view, while rating 5 opens the
                // store prompt and step becomes 2.
                if (rating < 4) {
                    showThankView();
                } else {
                    askPlaystoreRating();
                }
            }
        });

        dialog.setContentView(v);
    }


    private void askPlaystoreRating() {
        step += 1;
        View v = View.inflate(context, R.layout.playstore_review_view, null);
        Button submit_btn = (Button) v.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("NPSGiven", "RateOnAppStore", "Yes");
                final String appPackageName = context.getPackageName();
                try {
                    // The market scheme opens the store app; if no activity handles it, the web
                    // details page is opened instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
                dialog.dismiss();
            }
        });

        Button later_btn = (Button) v.findViewById(R.id.later_btn);
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showThankView sets step to 3 first, so a later back press sends no second
                // RateOnAppStore event.
                showThankView();
                trackEvent("NPSGiven", "RateOnAppStore", "No");
            }
        });
        dialog.setContentView(v);
    }

    private void showThankView() {
        // Step is set outright because this screen is reached from step 1 or step 2.
        step = 3;
        View v = View.inflate(context, R.layout.thank_view, null);
        final Button done_btn = (Button) v.findViewById(R.id.done_btn);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
    }

    private void trackEvent(String category, String action, String name) {
        // With a null tracker every event is dropped while the dialog still works as usual.
        if (tracker != null) {
            TrackHelper.track().event(category, action).name(name).with(tracker);
        }
    }

}
