/*
 * Plays a folder of two videos under Robolectric by moving the main looper clock forward. The
 * videos are a.mp4 at 5000 ms and b.mp4 at 3000 ms, and b was added 60 s later. The tests cover
 * the time display, pause, moving through the queue, the playlist, automatic next play, the back
 * result, stop and start, lock and scale modes. b is newer and sits in list row 1, and its queue
 * then runs to a. The tests depend on that order.
 */
package com.briroria.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Playback of a folder's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private PlayerActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        Host.mediaStore();
        long added = Host.now() - 3600;
        // b is added 60 s after a, so b sorts first in the newest-first list: row 1 is b and row 2
        // is a.
        Host.video("alpha", "a.mp4", 100, added - 60, 5000);
        Host.video("alpha", "b.mp4", 100, added, 3000);
        home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        list = Host.openFolder(home, 1, 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleFor(long ms) {
        // Playback time advances only as the main looper clock moves, so this sets how far the
        // video plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTheTappedVideoWithItsQueueControlsAndPlaylist() throws Exception {
        VideoPlayerActivity player = Host.play(home, list, 1).get();
        assertEquals("b.mp4", text(player, R.id.video_name));
        // The total time is 3000 ms, shown as "0:00:03". After 1000 ms the seek bar max is the
        // 3000 ms duration, and the current time reads "0:00:01".
        assertEquals("0:00:03", text(player, R.id.control_time_total));
        idleFor(1000);
        SeekBar bar = player.findViewById(R.id.control_progress);
        assertEquals(3000, bar.getMax());
        assertTrue(bar.getProgress() >= 1000);
        assertEquals("0:00:01", text(player, R.id.control_time_current));

        // pause stops the clock, play resumes it
        player.findViewById(R.id.control_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long paused = player.presenter.getPlayer().time;
        idleFor(1000);
        // While paused, 1000 ms on the clock must leave the time unchanged.
        assertEquals(paused, player.presenter.getPlayer().time);
        player.findViewById(R.id.control_play).performClick();
        idleFor(500);
        assertTrue(player.presenter.getPlayer().time > paused);

        // previous at the start, next to the second, next at the end
        player.findViewById(R.id.control_last).performClick();
        assertEquals("没有上一个视频", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.control_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.mp4", text(player, R.id.video_name));
        assertEquals("0:00:05", text(player, R.id.control_time_total));
        player.findViewById(R.id.control_next).performClick();
        assertEquals("没有下一个视频", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.play_list).performClick();
        RecyclerView playlist = player.findViewById(R.id.play_list_recycler_view);
        assertEquals(View.VISIBLE, playlist.getVisibility());
        assertEquals("the queue's title", "alpha", text(player, R.id.play_list_name));
        shadowOf(Looper.getMainLooper()).idle();
        // After moving to a, playlist row 1 is the current video and row 0 is b. The two text
        // colors tell the current row from the other.
        TextView current = playlist.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_name);
        TextView other = playlist.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_name);
        assertEquals(Color.parseColor("#26b70a"), current.getCurrentTextColor());
        assertEquals(Color.parseColor("#bfbfbf"), other.getCurrentTextColor());
    }

    @Test
    public void atTheEndThePlayerGoesOnWhenPlayNextIsSetElseItCloses() throws Exception {
        SPUtils.getInstance("com.briroria.videoplayer").put("play_next_video_key", true);
        VideoPlayerActivity player = Host.play(home, list, 1).get();
        // b is 3000 ms, so after 3500 ms play has gone on to a. a's 5000 ms is over after another
        // 5500 ms, and as the last video it closes the player.
        idleFor(3500);
        assertEquals("a.mp4", text(player, R.id.video_name));
        assertFalse(player.isFinishing());
        idleFor(5500);
        assertTrue("the last video closes the player", player.isFinishing());

        SPUtils.getInstance("com.briroria.videoplayer").put("play_next_video_key", false);
        // With play next off, the player finishes after b ends instead of moving to a.
        VideoPlayerActivity single = Host.play(home, list, 1).get();
        idleFor(3500);
        assertTrue(single.isFinishing());
        assertEquals("the ended player is stopped", 1, single.presenter.getPlayer().state);
    }

    @Test
    public void backReturnsThePositionsAndStopStartResumesAtTheSamePoint() throws Exception {
        // List row 2 is a, the second video in the queue, so the result reports itemPosition 1.
        ActivityController<VideoPlayerActivity> controller = Host.play(home, list, 2);
        VideoPlayerActivity player = controller.get();
        idleFor(1000);
        long before = player.presenter.getPlayer().time;
        // Stopping and starting again must bring playback back within 350 ms of the time before.
        controller.pause().stop();
        controller.start().resume();
        idleFor(100);
        assertTrue(Math.abs(player.presenter.getPlayer().time - before) <= 350);

        player.onBackPressed();
        Intent result = shadowOf(player).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(1, result.getIntExtra("itemPosition", -1));
        // The returned playPosition must be at least the time read before the stop, because
        // playback went on after it.
        assertTrue(result.getLongExtra("playPosition", -1) >= before);
        assertTrue(player.isFinishing());
    }

    @Test
    public void lockHidesAllButTheLockAndSizeCyclesTheScaleModes() throws Exception {
        VideoPlayerActivity player = Host.play(home, list, 1).get();
        ImageView lock = player.findViewById(R.id.control_lock);
        lock.performClick();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.control_play).getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.control_play).getVisibility());

        // Each click moves to the next of the six scale modes in this order and shows its name in
        // control_info. The name is gone 1000 ms later.
        String[] labels = {"Fit screen", "Fill", "16:9", "4:3", "Center", "Best fit"};
        for (String label : labels) {
            player.findViewById(R.id.control_change_size).performClick();
            assertEquals(label, text(player, R.id.control_info));
        }
        idleFor(1000);
        assertEquals(View.GONE, player.findViewById(R.id.control_info).getVisibility());
    }
}
