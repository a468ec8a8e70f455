package com.briroria.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.view.fragment.VideoExplorerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void launcherOpensTheHomeList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Video Player", toolbar.getTitle().toString());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(home instanceof VideoExplorerFragment);
    }
}
