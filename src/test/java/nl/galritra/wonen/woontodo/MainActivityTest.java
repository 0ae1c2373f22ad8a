/*
 * Builds the main screen and walks its three tabs. For each tab it checks the title and that
 * selecting the tab makes the matching fragment the visible one. It then uses the options menu to
 * open settings and the disclaimer. The settings activity is built from the intent the menu sent,
 * and its saved state must hold the token URL from BuildConfig.
 */
package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsShowTheirFragmentsAndTheMenuOpensSettingsAndDisclaimer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Checklist", "Partijen", "Tips"};
        Class<?>[] fragments = {ChecklistFragment.class, StakeholdersFragment.class, TipFragment.class};
        assertEquals(3, tabs.getTabCount());
        // The loop runs from the last tab back to the first, so every select changes the current
        // tab, and the final step returns to index 0.
        for (int i = 2; i >= 0; i--) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // Draining the main looper lets the pager finish switching fragments before the
            // visible one is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shownFragment(main)));
        }

        shadowOf(main).clickMenuItem(R.id.action_settings);
        // started waits for the next started activity, asserts its class and returns its intent
        // for reuse below.
        Intent settings = SplashActivityTest.started(main, SettingsActivity.class);
        Bundle saved = new Bundle();
        // saveInstanceState fills the bundle, so the value the activity kept under
        // "GALRITRA_TOKEN_URL" can be read back.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup().saveInstanceState(saved);
        assertEquals(BuildConfig.GALRITRA_TOKEN_URL, saved.getString("GALRITRA_TOKEN_URL"));
        shadowOf(main).clickMenuItem(R.id.action_disclaimer);
        SplashActivityTest.started(main, DisclaimerActivity.class);
    }

    /**
     * Returns the first fragment whose user-visible hint is set, or null when none has it. The
     * check relies on that hint marking the current page.
     */
    private static Fragment shownFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }
}
