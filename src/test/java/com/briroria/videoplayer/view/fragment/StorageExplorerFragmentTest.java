/*
 * Browses the emulated external storage through the storage explorer on phone and tablet layouts.
 * setUp creates a clips folder with a subfolder, an MP4 and a text file, plus an MKV at the root,
 * then opens the storage tab and waits for the explorer. current finds the fragment in the single
 * container on phones or in the right-hand one on tablets, so the same helpers serve both layouts.
 * The list is captured once and must be looked up again whenever the fragment is replaced.
 */
package com.briroria.videoplayer.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.view.PlayerActivity;
import com.briroria.videoplayer.view.VideoPlayerActivity;
import com.briroria.videoplayer.view.widget.BreadcrumbView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Browsing local storage.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageExplorerFragmentTest {
    private PlayerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        File root = Environment.getExternalStorageDirectory();
        new File(root, "clips/sub").mkdirs();
        new File(root, "clips/x.mp4").createNewFile();
        new File(root, "clips/notes.txt").createNewFile();
        new File(root, "y.mkv").createNewFile();
        activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        activity.findViewById(R.id.directory_container).performClick();
        Host.waitUntil(() -> current() instanceof StorageExplorerFragment);
        list = current().getView().findViewById(R.id.recycler_view);
    }

    private android.support.v4.app.Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(
                activity.findViewById(R.id.container_fragment) != null ? R.id.container_fragment : R.id.container_right);
    }

    private List<String> rows(int count) throws Exception {
        return Host.rows(list, count);
    }

    private void open(String name) {
        Host.open(list, name);
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void foldersOpenInPlaceBackGoesUpThenLeavesAndAVideoPlays() throws Exception {
        assertEquals("Local storage", title());
        // The storage root's row shows zero counts, while folders inside it show theirs: clips
        // counts sub and x.mp4, and notes.txt is not counted.
        assertEquals(List.of("Internal Storage 0 folders, 0 videos"), rows(1));
        open("Internal Storage");
        assertEquals(List.of("clips 1 folder, 1 video", "y.mkv"), rows(2));
        assertEquals("Internal Storage", title());
        open("clips");
        assertEquals(List.of("sub 0 folders, 0 videos", "x.mp4"), rows(2));
        assertEquals("clips", title());

        // Back climbs one folder at a time and restores the parent's title.
        activity.onBackPressed();
        assertEquals(List.of("clips 1 folder, 1 video", "y.mkv"), rows(2));
        assertEquals("Internal Storage", title());
        activity.onBackPressed();
        assertEquals(List.of("Internal Storage 0 folders, 0 videos"), rows(1));
        // A third back at the top leaves storage for the home video list.
        activity.onBackPressed();
        Host.waitUntil(() -> current() instanceof VideoExplorerFragment);
        assertEquals("Video Player", title());

        activity.findViewById(R.id.directory_container).performClick();
        Host.waitUntil(() -> current() instanceof StorageExplorerFragment);
        // The explorer is a new fragment, so the old list view no longer belongs to it.
        list = current().getView().findViewById(R.id.recycler_view);
        open("Internal Storage");
        rows(2);
        open("y.mkv");
        // A local video starts the player with a file URL built from its absolute path.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoInfo video = (VideoInfo) play.getSerializableExtra("videoInfo");
        assertEquals("file://" + new File(Environment.getExternalStorageDirectory(), "y.mkv").getAbsolutePath(), video.getSchemaFilePath());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void onTabletsThePathShowsInTheBreadcrumbs() throws Exception {
        BreadcrumbView crumbs = current().getView().findViewById(R.id.breadcrumb_view);
        rows(1);
        open("Internal Storage");
        rows(2);
        open("clips");
        rows(2);
        // Each deeper folder is added as a crumb prefixed with " > ", and back removes the last
        // crumb.
        assertEquals(List.of("Internal Storage", " > clips"), Host.texts(crumbs));
        activity.onBackPressed();
        rows(2);
        assertEquals(List.of("Internal Storage"), Host.texts(crumbs));
        assertTrue(activity.findViewById(R.id.container_left) != null);
    }
}
