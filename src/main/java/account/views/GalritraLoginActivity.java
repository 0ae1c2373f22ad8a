/*
 * Hosts a two-page ViewPager for registering and logging in, and passes the token URL from its
 * starting intent to both fragments and to the GalritraTokenManager for that URL. onCreate must
 * run first: it stores the URL in GALRITRA_TOKEN_URL, which the pager's fragments and
 * onActivityResult read later. It also connects this activity to the manager before any sign-in
 * result can come back.
 */
package account.views;

import account.GalritraTokenManager;
import account.ViewSettings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import nl.galritra.wonen.woontodo.monliaccount.R;

/**
 * Login screen with the register view (0, the default) and the login view (1), chosen by the
 * "GalritraLoginActivity.set_view" extra. Google and Facebook start their sign-in screens from
 * this activity, so every result is passed on to GalritraTokenManager.
 */
public class GalritraLoginActivity extends AppCompatActivity {

    private String GALRITRA_TOKEN_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galritra_login);

        Intent intent = getIntent();
        // Null when the extra is missing, and that same null then goes to getInstance here and in
        // onActivityResult.
        GALRITRA_TOKEN_URL = intent.getStringExtra("GALRITRA_TOKEN_URL");
        GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).connectToActivity(this);

        ViewSettings viewSettings = (ViewSettings) intent.getSerializableExtra("Settings");
        // Without the "Settings" extra, the header keeps the image set in the layout.
        if (viewSettings != null) {
            ((ImageView) findViewById(R.id.header_image)).setImageResource(viewSettings.getHeaderImage());
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.login_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the login page; with getCount returning 2, that
                // is only position 1.
                Fragment fragment = position == 0 ? new RegisterGalritraFragment() : new LoginGalritraFragment();
                Bundle arguments = new Bundle();
                arguments.putString("GALRITRA_TOKEN_URL", GALRITRA_TOKEN_URL);
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // ViewPager clamps an index outside 0..1, so for example 5 opens the login page.
        viewPager.setCurrentItem(intent.getIntExtra("GalritraLoginActivity.set_view", 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, together with this activity and the
        // URL read in onCreate.
        GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).onActivityResult(requestCode, resultCode, data, this);
    }
}
