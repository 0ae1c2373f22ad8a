/*
 * Wraps a row view, with no child lookups and no data binding.
 */
package nl.galritra.wonen.woontodo.viewholders;

import android.view.View;

public class NoInternetViewHolder extends WoonTodoViewHolder {
    public NoInternetViewHolder(View itemView) {
        super(itemView);
    }
}
