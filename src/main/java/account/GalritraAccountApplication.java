/*
 * Application subclass that adds nothing beyond the default startup.
 */
package account;

import android.app.Application;

public class GalritraAccountApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
