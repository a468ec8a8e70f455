/*
 * Checks a folder's video list: header totals, saved progress, the recent row, list modes,
 * sorting, and recovery when files change or the view is rebuilt. setUp builds a media store with
 * b.mp4 (100 bytes) and a.mp4 (250 bytes, a minute older, 65 s long) in alpha, and c.mp4 (400
 * bytes, a minute newer) in zoo, then launches the home. open clicks a home row by position and
 * waits for that many videos; names reads the video names, skipping the header at position 0.
 */
package com.briroria.videoplayer.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.view.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder's videos, their list modes and sorting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    private PlayerActivity activity;
    private long added;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        Host.mediaStore();
        added = Host.now() - 3600;
        Host.video("alpha", "b.mp4", 100, added, 5000);
        File watched = Host.video("alpha", "a.mp4", 250, added - 60, 65000);
        Host.video("zoo", "c.mp4", 400, added + 60, 3000);
        // 30000 of 65000 ms watched, later expected as the progress bar's value.
        Host.savedProgress(watched, 65000, 30000);
        activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }

    private RecyclerView open(int position, int videos) throws Exception {
        return Host.openFolder(activity, position, videos);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 because position 0 is the folder header.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // null until the list has laid out again
            names.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.video_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aFolderListsItsVideosWithCountSizeAndSavedProgress() throws Exception {
        RecyclerView list = open(1, 2);
        // The header sums the folder's sizes: 100 + 250 gives 350 B.
        assertEquals(List.of("2 Videos", "350 B"), Host.texts(list.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("alpha", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // newest first, as the media store orders them
        assertEquals(List.of("b.mp4", "a.mp4"), names(list));
        // Position 2 is a.mp4, the only video with saved progress, so only its bar is visible.
        View watched = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(List.of("0:01:05", "a.mp4"), Host.texts(watched));
        ProgressBar progress = watched.findViewById(R.id.video_play_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30000, progress.getProgress());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_play_progress).getVisibility());
    }

    @Test
    public void theRecentRowStoresTheScanTimeAndListsEveryVideo() throws Exception {
        SPUtils prefs = SPUtils.getInstance("com.briroria.videoplayer");
        // Waits for the home's first scan to store a time, then sets it to 5 seconds past the
        // epoch, so opening the recent row must write a current time.
        Host.waitUntil(() -> prefs.getLong("LAST_VIDEO_SCAN_TIME", -1) > 0);
        prefs.put("LAST_VIDEO_SCAN_TIME", 5L);
        RecyclerView list = open(0, 3);
        // Allows for the seconds that pass during the test.
        assertTrue(prefs.getLong("LAST_VIDEO_SCAN_TIME") >= Host.now() - 5);
        // The recent row lists every folder's videos, newest first: c, then b, then a.
        assertEquals(List.of("c.mp4", "b.mp4", "a.mp4"), names(list));
    }

    @Test
    public void showModeCyclesAndIsRememberedAndTheSortsOrderTheRows() throws Exception {
        RecyclerView list = open(1, 2);
        SPUtils prefs = SPUtils.getInstance("com.briroria.videoplayer");
        // Each show_mode click moves to the next mode, 2, 3 and back to 1, and each is stored
        // under VIDEO_LIST_TYPE.
        int[] modes = {2, 3, 1};
        for (int mode : modes) {
            shadowOf(activity).clickMenuItem(R.id.show_mode);
            // Once the list has redrawn, the first video row's view type equals the chosen mode.
            Host.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                    && list.getAdapter().getItemViewType(1) == mode);
            assertEquals(mode, prefs.getInt("VIDEO_LIST_TYPE"));
        }
        shadowOf(activity).clickMenuItem(R.id.sort_name);
        // By name a.mp4 leads; by date b.mp4, a minute newer; by size a.mp4 again, at 250 bytes
        // against 100, so sizes sort largest first.
        Host.waitUntil(() -> names(list).equals(List.of("a.mp4", "b.mp4")));
        shadowOf(activity).clickMenuItem(R.id.sort_date);
        Host.waitUntil(() -> names(list).equals(List.of("b.mp4", "a.mp4")));
        shadowOf(activity).clickMenuItem(R.id.sort_size);
        Host.waitUntil(() -> names(list).equals(List.of("a.mp4", "b.mp4")));
    }

    @Test
    public void aFolderEmptiedSinceTheScanStopsLoading() throws Exception {
        RecyclerView home = activity.findViewById(R.id.recycler_view);
        // Waits until zoo's row, position 2, has a view to click.
        Host.waitUntil(() -> home.getAdapter().getItemCount() == 3 && home.findViewHolderForAdapterPosition(2) != null);
        // Deleted after the scan, so the folder row still exists but its folder holds no video.
        new File(Host.folder("zoo"), "c.mp4").delete();
        home.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof VideoListFragment);
        View loading = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment).getView().findViewById(R.id.loading);
        // Passes once the loading indicator is hidden even though the folder is empty.
        Host.waitUntil(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void aVideoOver2GiBCountsInFull() throws Exception {
        try (RandomAccessFile video = new RandomAccessFile(new File(Host.folder("zoo"), "c.mp4"), "rw")) {
            // 3L << 30 is 3 GiB, 3221225472 bytes, more than an int can hold.
            video.setLength(3L << 30);
        }
        // Position 2 is zoo, holding only c.mp4.
        RecyclerView list = open(2, 1);
        // 3221225472 bytes in 1000-based units is 3.2 GB.
        assertEquals(List.of("1 Videos", "3.2 GB"), Host.texts(list.findViewHolderForAdapterPosition(0).itemView));
    }

    @Test
    public void theListShowsAgainWhenItsViewIsMadeAgain() throws Exception {
        open(1, 2);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // Detaching and attaching destroys and recreates the fragment's view while keeping the
        // fragment, so the list must be shown again from what the fragment kept.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Three items, the header and two videos, all bound before the names are compared.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 3 && !names(list).contains(null));
        assertEquals(List.of("b.mp4", "a.mp4"), names(list));
    }
}
