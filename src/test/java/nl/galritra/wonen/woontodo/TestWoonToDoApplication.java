package nl.galritra.wonen.woontodo;

import android.support.v4.content.LocalBroadcastManager;

import nl.galritra.wonen.woontodo.Piwik.WoonToDoApplication;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own application, with the stand-in server started before BuildConfig is first read,
 * so that every BuildConfig URL points at it. robolectric.properties names it.
 */
public class TestWoonToDoApplication extends WoonToDoApplication {
    static {
        TestSupport.server();
    }

    /**
     * Each test gets a new application, but singletons that keep the first context they were given
     * survive in the sandbox: LocalBroadcastManager and the Facebook handler would hand an earlier
     * test's context, and so its preferences, to this test's code. They start anew with each test.
     */
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        try {
            ReflectionHelpers.setStaticField(Class.forName("account.FacebookLoginHandler"), "instance", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
