/*
 * Opens the main screen on the tips tab and checks both connection states. When online, the web
 * view loads the tips URL from BuildConfig and the button opens SendTipActivity. When offline,
 * only the no-connection text shows, and the web view and the button are gone.
 */
package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipFragmentTest {

    @Test
    public void tipsTabShowsThePageAndItsButtonOpensSendTip() {
        MainActivity main = openTipsTab();
        WebView page = main.findViewById(R.id.TipWebView);
        assertEquals(BuildConfig.GALRITRA_TIPS_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());

        main.findViewById(R.id.button_send_tip).performClick();
        assertEquals(SendTipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTipsTabShowsTheOfflineText() {
        // The connection is switched off before the activity is built, so the tab sees it when it
        // sets itself up.
        TestSupport.setOnline(RuntimeEnvironment.getApplication(), false);
        MainActivity main = openTipsTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_connection_text_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.TipWebView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_send_tip).getVisibility());
    }

    private static MainActivity openTipsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
