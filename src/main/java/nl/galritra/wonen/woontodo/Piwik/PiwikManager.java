package nl.galritra.wonen.woontodo.Piwik;

import account.GalritraAccountPiwikManager;

/**
 * Sends the app's events the way the account library sends its own.
 */
public class PiwikManager {

    /**
     * Same event as GalritraAccountPiwikManager.trackWithUpReference, through the tracker the
     * application handed to it.
     */
    public void trackWithUpReference(String category, String action, String name) {
        GalritraAccountPiwikManager.trackWithUpReference(category, action, name);
    }
}
