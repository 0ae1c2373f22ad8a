/*
 * onCreate builds the main screen: the toolbar becomes the action bar, and a ViewPager gets three
 * pages from the inner FragmentPagerAdapter and is bound to the TabLayout. The daily alarm is then
 * scheduled. The menu handlers start the settings screen, passing the token URL from the build
 * config as an extra, or the disclaimer screen. The adapter's two position switches and getCount
 * must agree: every position past 1 falls to the tips page.
 */
package nl.galritra.wonen.woontodo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Calendar;

/**
 * The main screen: tabs Checklist, Partijen and Tips, and a menu with settings and disclaimer. It
 * also schedules the daily reminder.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager takes the tab labels from getPageTitle, so the adapter has to be set
        // before this call.
        tabLayout.setupWithViewPager(viewPager);

        // This runs on every creation of the activity, including after a configuration change.
        scheduleDailyReminder();
    }

    /**
     * Repeats AlarmReceiver every day at AlarmReceiver.hours:mins:secs, from the next time that
     * moment comes. Scheduling again replaces the earlier alarm.
     */
    private void scheduleDailyReminder() {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, AlarmReceiver.hours);
        next.set(Calendar.MINUTE, AlarmReceiver.mins);
        next.set(Calendar.SECOND, AlarmReceiver.secs);
        next.set(Calendar.MILLISECOND, 0);
        // When the moment today has passed or is exactly now, the alarm starts tomorrow. For
        // example, with hours 9 and now 14:30, next becomes tomorrow 09:00:00; at 08:00 it stays
        // today.
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 and the same component give a matching PendingIntent, which
        // FLAG_UPDATE_CURRENT reuses. FLAG_IMMUTABLE keeps the intent from being changed by
        // whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; repeating alarms may be delivered
        // inexactly on newer platform versions.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class).putExtra("GALRITRA_TOKEN_URL", BuildConfig.GALRITRA_TOKEN_URL));
            return true;
        } else if (id == R.id.action_disclaimer) {
            startActivity(new Intent(this, DisclaimerActivity.class));
            return true;
        }
        // Items not handled above, such as the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private class TabsPagerAdapter extends FragmentPagerAdapter {

        TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ChecklistFragment();
                case 1:
                    return new StakeholdersFragment();
                default:
                    // Position 2, and any higher one, gives the tips page.
                    return new TipFragment();
            }
        }

        @Override
        public int getCount() {
            // This must match the cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_checklist);
                case 1:
                    return getString(R.string.tab_parties);
                default:
                    return getString(R.string.tab_tips);
            }
        }
    }
}
