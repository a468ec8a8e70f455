/*
 * Browses a temporary folder as a network share through the network explorer, checking listing,
 * navigation, back handling and playback. setUp fills the share with a subfolder holding one AVI,
 * a top-level MP4 and a text file, points the discoverer's hosts property at the share as a file
 * URL so it is listed as localhost, then opens the network tab and waits for the explorer
 * fragment. rows and open pass the list captured in setUp to Host; tearDown clears the property so
 * later tests see no host.
 */
package com.briroria.videoplayer.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.view.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.MediaDiscoverer;

import java.io.File;
import java.util.List;

/**
 * Browsing the hosts of the local network.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkExplorerFragmentTest {
    /**
     * A fresh folder for each test, removed afterwards by the rule.
     */
    @Rule
    public TemporaryFolder share = new TemporaryFolder();
    private PlayerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        new File(share.getRoot(), "shows").mkdirs();
        new File(share.getRoot(), "shows/s1.avi").createNewFile();
        new File(share.getRoot(), "v.mp4").createNewFile();
        new File(share.getRoot(), "readme.txt").createNewFile();
        // Set before the activity is built and the network tab is opened.
        System.setProperty(MediaDiscoverer.HOSTS_PROPERTY, "file://localhost" + share.getRoot().getAbsolutePath());
        activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        activity.findViewById(R.id.network_container).performClick();
        Host.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof NetworkExplorerFragment);
        list = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment).getView().findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        System.clearProperty(MediaDiscoverer.HOSTS_PROPERTY);
    }

    private List<String> rows(int count) throws Exception {
        return Host.rows(list, count);
    }

    private void open(String name) {
        Host.open(list, name);
    }

    @Test
    public void hostsAndFoldersOpenInPlaceBackGoesUpAndAVideoPlays() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Local network", toolbar.getTitle().toString());
        assertEquals(List.of("localhost"), rows(1));
        open("localhost");
        // readme.txt is dropped because its extension is not a video's.
        assertEquals("the text file is left out", List.of("shows 0 folders, 0 videos", "v.mp4"), rows(2));
        open("shows");
        assertEquals(List.of("s1.avi"), rows(1));
        assertEquals("shows", toolbar.getTitle().toString());

        // Back first climbs one folder at a time and only then leaves the host for the host list.
        activity.onBackPressed();
        assertEquals(List.of("shows 0 folders, 0 videos", "v.mp4"), rows(2));
        activity.onBackPressed();
        assertEquals(List.of("localhost"), rows(1));

        open("localhost");
        // Waits for the host's two rows before v.mp4 is clicked.
        rows(2);
        open("v.mp4");
        // Opening a video starts an activity whose intent carries the VideoInfo; its path is the
        // file URL of the share's file.
        Intent play = shadowOf(activity).getNextStartedActivity();
        VideoInfo video = (VideoInfo) play.getSerializableExtra("videoInfo");
        assertEquals("file://" + new File(share.getRoot(), "v.mp4").getAbsolutePath(), video.getSchemaFilePath());
    }

    @Test
    public void backBeforeAHostIsListedLeavesOnlyTheHosts() throws Exception {
        // Waits for the host list before the scheduler is swapped, so only the host's listing runs
        // at once.
        rows(1);
        // the browser's background steps run at once, so the main looper holds the order
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            open("localhost");
            // Runs main-looper tasks one at a time until the host row is cleared, so back is
            // pressed before the host's entries are shown.
            while (list.getAdapter().getItemCount() > 0) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            activity.onBackPressed();
            assertEquals(List.of("localhost"), rows(1));
        } finally {
            // Restores the default io scheduler even when an assertion fails, so later tests run
            // their background work asynchronously again.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
