package nl.galritra.wonen.woontodo.Piwik;

import android.support.v4.app.Fragment;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

/**
 * Base of the main screen's tabs: sends a screen view, named after the fragment's class, each time
 * the tab is shown to the user.
 */
public class PiwikFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager marks a tab visible before or after it resumes; only a resumed tab is tracked here.
        if (isVisibleToUser && isResumed()) {
            trackScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            trackScreen();
        }
    }

    private void trackScreen() {
        String name = getClass().getSimpleName();
        TrackHelper.track().screen("/" + name).title(name).with(((PiwikApplication) getActivity().getApplication()).getTracker());
    }
}
