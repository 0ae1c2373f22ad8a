/*
 * Looks up a row's name text view and icon image view once, in the constructor, and keeps them in
 * final fields. A binder can then fill them through the getters without calling findViewById again
 * for every bind. Both lookups need the inflated layout to contain these ids; if an id is missing,
 * its field is null.
 */
package nl.galritra.wonen.woontodo.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.galritra.wonen.woontodo.R;

public class ExternalPartyViewHolder extends WoonTodoViewHolder {

    private final TextView textViewName;
    private final ImageView imageViewIcon;

    public ExternalPartyViewHolder(View view) {
        super(view);
        textViewName = (TextView)view.findViewById(R.id.stakeholderNameTextView);
        imageViewIcon = (ImageView)view.findViewById(R.id.stakeholderAvatarImageView);
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public ImageView getImageViewIcon() {
        return imageViewIcon;
    }
}
