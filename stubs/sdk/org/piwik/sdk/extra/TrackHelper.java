// Stand-in for the Piwik Android SDK's TrackHelper (org.piwik.sdk.extra): builds an event, screen
// view or exception and hands it to a Tracker.
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    /**
     * Sent as an event in category "Exception", with the exception's class as action and its
     * message as name.
     */
    public ExceptionBuilder exception(Throwable throwable) {
        return new ExceptionBuilder(throwable);
    }

    /**
     * The parameters of one request; with() sends them.
     */
    public static abstract class BaseEvent {
        protected final Map<String, String> parameters = new LinkedHashMap<>();

        public void with(Tracker tracker) {
            tracker.track(parameters);
        }
    }

    public static class EventBuilder extends BaseEvent {
        EventBuilder(String category, String action) {
            parameters.put("e_c", category);
            parameters.put("e_a", action);
        }

        public EventBuilder name(String name) {
            parameters.put("e_n", name);
            return this;
        }
    }

    public static class Screen extends BaseEvent {
        Screen(String path) {
            parameters.put("url", path);
        }

        public Screen title(String title) {
            parameters.put("action_name", title);
            return this;
        }
    }

    public static class ExceptionBuilder extends BaseEvent {
        ExceptionBuilder(Throwable throwable) {
            parameters.put("e_c", "Exception");
            parameters.put("e_a", throwable.getClass().getName());
            parameters.put("e_n", String.valueOf(throwable.getMessage()));
        }
    }
}
