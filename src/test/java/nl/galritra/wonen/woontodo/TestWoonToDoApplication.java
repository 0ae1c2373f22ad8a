package nl.galritra.wonen.woontodo;

import nl.galritra.wonen.woontodo.Piwik.WoonToDoApplication;


/**
 * The app's own application, with the stand-in server started before BuildConfig is first read,
 * so that every BuildConfig URL points at it. robolectric.properties names it.
 */
public class TestWoonToDoApplication extends WoonToDoApplication {
    static {
        TestSupport.server();
    }
}
