package nl.galritra.wonen.woontodo.Piwik;

import android.support.v7.app.AppCompatActivity;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

/**
 * Base of the detail screens: track sends a screen view of the item shown.
 */
public class PiwikDetailActivity<T> extends AppCompatActivity {

    /**
     * For example, a TodoDetailActivity showing "Hypotheek" sends path
     * "/TodoDetailActivity/Hypotheek" with title "Hypotheek".
     */
    protected void track(T item) {
        String title = String.valueOf(item);
        TrackHelper.track().screen("/" + getClass().getSimpleName() + "/" + title).title(title).with(((PiwikApplication) getApplication()).getTracker());
    }
}
