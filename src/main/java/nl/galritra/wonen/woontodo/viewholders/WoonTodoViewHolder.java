/*
 * Shared RecyclerView.ViewHolder base that every row holder here extends, adding nothing beyond
 * the item view.
 */
package nl.galritra.wonen.woontodo.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WoonTodoViewHolder extends RecyclerView.ViewHolder {
    public WoonTodoViewHolder(View itemView) {
        super(itemView);
    }
}
