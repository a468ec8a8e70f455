/*
 * Checks the consent dialog shown on a fresh launch: its agree button stays disabled until the
 * consent text or radio button is checked, and agreeing stores a flag that keeps the dialog from
 * showing again, even in a new activity. setUp starts from fresh process state so no earlier
 * consent is stored.
 */
package com.briroria.videoplayer.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.view.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy policy shows on launch until agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    private static PrivacyPolicyFragment policy(PlayerActivity activity) {
        return (PrivacyPolicyFragment) activity.getSupportFragmentManager().findFragmentByTag("Privacy");
    }

    @Test
    public void agreeingStoresTheConsentAndTheDialogShowsNoMore() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        PrivacyPolicyFragment dialog = policy(activity);
        // The dialog's root is reached through a view known to be in it, so its other views can be
        // found.
        View root = dialog.getDialog().findViewById(R.id.btn_privacy).getRootView();
        View agree = root.findViewById(R.id.btn_privacy);
        assertFalse(agree.isEnabled());
        // a click on agree before consent does nothing
        agree.performClick();
        assertTrue(dialog.getDialog().isShowing());

        // Clicking the text toggles consent, as the second click proves by disabling agree again.
        root.findViewById(R.id.txt_view).performClick();
        assertTrue(agree.isEnabled());
        root.findViewById(R.id.txt_view).performClick();
        assertFalse(agree.isEnabled());
        root.findViewById(R.id.btn_radio).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        // Lets the dismissal run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SPUtils.getInstance().getBoolean("KEY_INIT_PRIVACY_ACCESS"));
        assertNull(policy(activity));
        // A second launch reads the stored flag and adds no dialog.
        assertNull(policy(Robolectric.buildActivity(PlayerActivity.class).setup().get()));
    }
}
