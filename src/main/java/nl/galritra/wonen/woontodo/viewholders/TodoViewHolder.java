/*
 * Caches one to-do row's views: the timeline line segments above and below, the due date, title,
 * motivation container and text, the affiliate hint, and the checkbox. They are looked up once in
 * the constructor and exposed as public final fields, so an adapter can bind them directly. The
 * holder also keeps the Context taken from the row view.
 */
package nl.galritra.wonen.woontodo.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import nl.galritra.wonen.woontodo.R;

public class TodoViewHolder extends WoonTodoViewHolder {

    public final ImageView verticalLineTop;
    public final ImageView verticalLineBottom;
    public final TextView tvDueDate;
    public final TextView tvTitle;
    public final TextView tvMotivationText;
    public final TextView tvAffiliateHint;
    public final FrameLayout motivationView;
    public final CheckBox cbTaskCheck;
    public final View cellView;

    private boolean onlyBottomLine = false;
    private boolean onlyTopLine = false;
    private boolean bothLines = true;

    private Context context;

    public TodoViewHolder(View view) {
        super(view);
        // Taken from the inflated row, so it is the context the row was created with.
        context = view.getContext();
        tvDueDate = (TextView) view.findViewById(R.id.textViewDueDate);
        verticalLineTop = (ImageView) view.findViewById(R.id.taskRowItemVerticalLineTop);
        verticalLineBottom = (ImageView) view.findViewById(R.id.taskRowItemVerticalLineBottom);
        tvTitle = (TextView) view.findViewById(R.id.taskRowItemTextView);
        cbTaskCheck = (CheckBox) view.findViewById(R.id.checkbox);
        motivationView = (FrameLayout) view.findViewById(R.id.motivation_view);
        tvMotivationText = (TextView) view.findViewById(R.id.motivationTextView);
        tvAffiliateHint = (TextView) view.findViewById(R.id.affiliateHint);

        // Points to the row's root view itself, so callers can set click handling or styling on
        // the whole row.
        cellView = view;
    }

}
