/*
 * Holds a row view and binds nothing; setData has an empty body, so calling it changes nothing.
 */
package nl.galritra.wonen.woontodo.viewholders;

import android.view.View;

public class EmptyListViewHolder extends WoonTodoViewHolder {
    public EmptyListViewHolder(View itemView) {
        super(itemView);
    }

    public void setData() {

    }
}
