/*
 * Wires the share row's button: a click builds a plain-text ACTION_SEND intent, with the app name
 * as subject and the share text plus link as body, and opens it through a chooser titled "Deel
 * via".
 */
package nl.galritra.wonen.woontodo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.viewholders.ShareViewHolder;

/**
 * The share row at the end of the checklist.
 */
public class ShareCellGenerator {

    /**
     * The button offers the same share text as the settings screen's share.
     */
    public static void generateShareCellViewHolder(ShareViewHolder viewHolder, final Context context) {
        viewHolder.shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                // The body is newline, share text, blank line, link, blank line. For example, text
                // T and link L give "\nT\n\nL\n\n".
                String sAux = "\n" + context.getResources().getString(R.string.share_text) + "\n\n";
                sAux = sAux + context.getResources().getString(R.string.share_link) + "\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                // The chooser asks for an app on every share, even when a default app is set.
                context.startActivity(Intent.createChooser(i, "Deel via"));
            }
        });
    }
}
