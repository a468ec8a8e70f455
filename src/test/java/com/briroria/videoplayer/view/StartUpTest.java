/*
 * Checks that launching the home activity sets up the application and puts the home list fragment
 * in place. The fragment goes in the single container on phones and in the left container on a
 * large landscape screen. No privacy consent is given here, unlike in the other view tests.
 */
package com.briroria.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.view.fragment.VideoExplorerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher activity opens in the application with the home list in place.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void launcherOpensTheHomeListOnPhones() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Building the application is expected to create its adManager before any activity starts.
        assertTrue(app.adManager != null);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Video Player", toolbar.getTitle().toString());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(home instanceof VideoExplorerFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletsPutTheHomeListOnTheLeft() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_left) instanceof VideoExplorerFragment);
        assertNull(activity.findViewById(R.id.container_fragment));
    }
}
