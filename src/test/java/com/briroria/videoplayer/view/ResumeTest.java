/*
 * Follows a playback position from the player back to the video list and into the stored progress.
 * It then follows the position across a new process into the next play. A 10000 ms video is played
 * for 4000 ms and closed with back. The test checks the list's progress bar, the saved position
 * and the resume point. A second test stores a position near the end and expects playback to start
 * from zero.
 */
package com.briroria.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.view.fragment.VideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The saved progress shows in the list and is where the next play starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    private PlayerActivity home;
    private File video;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        Host.mediaStore();
        video = Host.video("alpha", "a.mp4", 100, Host.now() - 3600, 10000);
        home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }

    @Test
    public void progressSavedOnBackShowsInTheListAndResumesTheNextPlay() throws Exception {
        RecyclerView list = Host.openFolder(home, 1, 1);
        VideoPlayerActivity player = Host.play(home, list, 1).get();
        // Idling 4000 ms of main looper time advances playback to about 4000 ms before back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        player.onBackPressed();
        VideoListFragment fragment = (VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // The player activity was built on its own, so its result is handed to the list fragment
        // by hand, with request code 1 and the player's recorded result.
        fragment.onActivityResult(1, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_play_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is expected at about 4000, within 300, which matches how long the video played.
        assertEquals(4000, bar.getProgress(), 300);

        // a new start of the app reads the position from the database
        Host.waitUntil(() -> Host.savedPosition(video) != null);
        assertEquals(4000, Host.savedPosition(video), 300);
        // After a new process only the database holds the position, so the list row must load it
        // before the row's bar shows.
        Host.newProcess();
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        RecyclerView reloaded = Host.openFolder(again, 1, 1);
        Host.waitUntil(() -> ((ProgressBar) reloaded.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.video_play_progress)).getVisibility() == View.VISIBLE);
        VideoPlayerActivity resumed = Host.play(again, reloaded, 1).get();
        assertTrue(Math.abs(resumed.presenter.getPlayer().time - 4000) <= 300);
    }

    @Test
    public void aVideoLeftWithinASecondOfItsEndStartsAgain() throws Exception {
        // Stores a duration of 10000 and a position of 9500, which is 500 ms before the end and so
        // inside the last second.
        Host.savedProgress(video, 10000, 9500);
        RecyclerView list = Host.openFolder(home, 1, 1);
        VideoPlayerActivity player = Host.play(home, list, 1).get();
        assertTrue(player.presenter.getPlayer().time < 300);
        // Restarting also resets the queue entry's stored position to 0, not only the player time.
        assertEquals(Long.valueOf(0), player.presenter.getQueue().getCurrent().getCurrentPosition());
    }
}
