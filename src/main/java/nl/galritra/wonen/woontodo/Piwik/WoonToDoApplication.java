package nl.galritra.wonen.woontodo.Piwik;

import account.GalritraAccountPiwikManager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import nl.galritra.wonen.woontodo.BuildConfig;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.PiwikApplication;

/**
 * The application: owns the tracker, shares it with the account library and notes the first start.
 */
public class WoonToDoApplication extends PiwikApplication {

    private PiwikManager piwikManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Read by the settings share to tell how many days the app has been in use.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.contains("firstStartupDate")) {
            preferences.edit().putLong("firstStartupDate", System.currentTimeMillis()).apply();
        }

        GalritraAccountPiwikManager.addTracker(getTracker());
    }

    @Override
    protected Tracker onCreateTracker() {
        return new Tracker(BuildConfig.PIWIK_URL, BuildConfig.PIWIK_SITE_ID);
    }

    public PiwikManager getPiwikManager() {
        if (piwikManager == null) {
            piwikManager = new PiwikManager();
        }
        return piwikManager;
    }
}
