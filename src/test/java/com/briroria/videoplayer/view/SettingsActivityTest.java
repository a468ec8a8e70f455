/*
 * Checks that the home menu opens the settings screen and that its preferences lead to the right
 * pages. The intent the home activity starts is used to build SettingsActivity. Its framework
 * PreferenceFragment is then inspected. Each preference's intent is used to build and check the
 * activity or mail intent it leads to.
 */
package com.briroria.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.webkit.WebView;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.view.fragment.AppPreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen and the pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
    }

    @Test
    public void theHomeMenuOpensTheSettingsWithTheirPages() {
        PlayerActivity home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Clicking the menu item only records the started intent; Robolectric does not launch it,
        // so the next line builds the activity from it.
        shadowOf(home).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The settings use the framework PreferenceFragment, so the lookup goes through
        // getFragmentManager and not the support manager.
        PreferenceFragment preferences = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(preferences instanceof AppPreferenceFragment);
        assertEquals("Version 1.1.2", preferences.findPreference("version_key").getTitle().toString());
        // The preferences must share their file name with the one the player reads through
        // SPUtils, or settings made here would not reach playback.
        assertEquals("com.briroria.videoplayer", preferences.getPreferenceManager().getSharedPreferencesName());

        Intent faq = preferences.findPreference("faq_key").getIntent();
        // Each page activity is built from its preference's intent; the shadow WebView records the
        // asset URL it loaded.
        WebView page = Robolectric.buildActivity(FaqActivity.class, faq).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/faq.html", shadowOf(page).getLastLoadedUrl());
        Intent legal = preferences.findPreference("legal_key").getIntent();
        page = Robolectric.buildActivity(LegalActivity.class, legal).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/legal.html", shadowOf(page).getLastLoadedUrl());

        // The feedback preference's intent holds the mail intent in EXTRA_INTENT, so the scheme,
        // recipient and subject are read from that inner intent.
        Intent mail = preferences.findPreference("feedback_key").getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@videoapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback to Video Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
