/*
 * Holds a row and its share button. The button is found once in the constructor and left public so
 * callers can attach a click listener.
 */
package nl.galritra.wonen.woontodo.viewholders;

import android.view.View;
import android.widget.Button;

import nl.galritra.wonen.woontodo.R;

public class ShareViewHolder extends WoonTodoViewHolder {

    public Button shareApp;


    public ShareViewHolder(View itemView) {
        super(itemView);
        shareApp = (Button) itemView.findViewById(R.id.button_share_app);
    }
}
