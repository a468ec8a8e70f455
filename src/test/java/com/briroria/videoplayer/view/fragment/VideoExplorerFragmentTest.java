/*
 * Checks the home screen's folder list and its new-video markers, the storage permission flow, and
 * the share menu item. setUp only resets process state and agrees the privacy policy; each test
 * sets up its own media and launch. row reads every text of the item shown at a list position.
 */
package com.briroria.videoplayer.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The home list of video folders, and its share item.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExplorerFragmentTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
    }

    static List<String> row(RecyclerView list, int position) {
        return Host.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void foldersComePublicFirstThenByNameWithTheNewVideoCount() throws Exception {
        // Four videos in three folders, all an hour old, so none counts as new against the first
        // scan.
        Host.mediaStore();
        long old = Host.now() - 3600;
        Host.video("zoo", "z.mp4", 10, old, 1000);
        Host.video("Movies", "m.mp4", 10, old, 1000);
        Host.video("alpha", "a1.mp4", 10, old, 1000);
        Host.video("alpha", "a2.mkv", 10, old, 1000);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Four rows: the Recently added entry and three folders.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // first launch: every video is older than the baseline, so none is new
        assertEquals(List.of("Recently added"), row(list, 0));
        // Movies is listed first as the public folder, then alpha and zoo by name, each with its
        // video count.
        assertEquals(List.of("Movies", "1"), row(list, 1));
        assertEquals(List.of("alpha", "2"), row(list, 2));
        assertEquals(List.of("zoo", "1"), row(list, 3));
        SPUtils prefs = SPUtils.getInstance("com.briroria.videoplayer");
        // The first scan clears the first-launch flag and stores a scan time; waiting on the flag
        // ensures the time is written before it is read.
        Host.waitUntil(() -> !prefs.getBoolean("IS_FIRST_LAUNCH", true));
        long baseline = prefs.getLong("LAST_VIDEO_SCAN_TIME");
        assertTrue(baseline > old);

        // Dated 5 seconds after the baseline, so the refresh counts it as new: the recent row
        // reads 1 new video and only zoo's row, position 3, shows the marker.
        Host.video("zoo", "new.mp4", 10, baseline + 5, 1000);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Host.waitUntil(() -> row(list, 0).size() == 2);
        assertEquals(List.of("Recently added", "1 new video"), row(list, 0));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.has_new_video).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.has_new_video).getVisibility());
    }

    @Test
    public void withoutStorageAccessThePermissionIsAskedAndADenialShowsASnackbar() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        // The home asks for storage access by starting the permission library's activity; its
        // intent is taken from the application's started activities.
        Intent request = shadowOf(activity.getApplication()).getNextStartedActivity();
        // utilcode's permission activity asks in onCreate; the system's dialog answers
        Activity asking = Robolectric.buildActivity(asActivityClass(request), request).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        // Answers the request as denied, as the system dialog would.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The snackbar text is searched for anywhere under the home window.
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("You denied the permission."));
        // the permission screen closes and the home resumes
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // Pausing and resuming the home must not start a new request straight after a denial.
        controller.pause().resume();
        assertNull("not asked again at once", shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> asActivityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shareSendsTheShareTextThroughAChooser() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.share);
        // Share wraps an ACTION_SEND intent carrying the text inside a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Watch your videos with Video Player: https://play.google.com/store/apps/details?id=com.briroria.videoplayer",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
