/*
 * Builds the settings screen: it makes the toolbar the action bar, titles it, styles the status
 * bar around it, sends the back arrow to normal back handling, then places the preference fragment
 * on a fresh start only.
 */
package com.briroria.videoplayer.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.briroria.videoplayer.R;
import com.briroria.videoplayer.util.StatusBarUtils;
import com.briroria.videoplayer.view.fragment.AppPreferenceFragment;

/**
 * Screen that shows the app's preferences under a toolbar with a back arrow.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, so that getSupportActionBar returns the bar backed
        // by this toolbar.
        getSupportActionBar().setTitle(getResources().getString(R.string.settings_title));
        StatusBarUtils.setupStatusBar(this, toolbar);
        toolbar.setNavigationIcon(R.drawable.navigation_bar_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // On recreation the FragmentManager restores the fragment itself, and running replace
        // again would swap in a new instance and drop the restored one's state.
        if (savedInstanceBundle == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new AppPreferenceFragment())
                    .commit();
        }
    }
}
