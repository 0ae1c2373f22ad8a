/*
 * Sends analytics events to one Piwik tracker held in a static field and shared by all callers.
 * addTracker must run first, because both tracking methods drop events without error while the
 * tracker is null.
 */
package account;

import android.support.annotation.StringDef;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class GalritraAccountPiwikManager
{
    public static final String CATEGORY_TERMS = "Terms";
    public static final String CATEGORY_SOCIAL_LOGIN = "SocialLogin";
    private static Tracker tracker;

    public static void addTracker(Tracker sharedTracker)
    {
        tracker = sharedTracker;
    }

    public static void track(String category , String action , String name)
    {
        if (tracker != null)
        {
            TrackHelper.track().event(category, action).name(name).with(tracker);
        }

    }

    public static void trackWithUpReference(@PiwikCategory String category , String action , String name)
    {
        if (tracker != null)
        {
            // The category is prefixed to the action and the action to the name: category "Terms",
            // action "Accept" and name "Yes" send event action "Terms/Accept" with name
            // "Accept/Yes".
            TrackHelper.track().event(category, category + "/" + action).name(action + "/" + name).with(tracker);
        }

    }

    @StringDef
    public @interface PiwikCategory
    {

    }
}
