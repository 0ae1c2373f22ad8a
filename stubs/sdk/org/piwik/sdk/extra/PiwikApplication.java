// Stand-in for the Piwik Android SDK's PiwikApplication (org.piwik.sdk.extra): an Application that
// holds one Tracker, made on first use by the subclass.
package org.piwik.sdk.extra;

import android.app.Application;

import org.piwik.sdk.Tracker;

public abstract class PiwikApplication extends Application {

    private Tracker tracker;

    /**
     * Makes the tracker that getTracker returns from then on.
     */
    protected abstract Tracker onCreateTracker();

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = onCreateTracker();
        }
        return tracker;
    }
}
