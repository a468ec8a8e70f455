/*
 * Static test helpers meant to be called from the main test thread. They fall into three groups:
 * setup steps that reset process-wide state and seed storage, metadata and saved progress; polling
 * that alternates between running the main looper and sleeping so background threads can finish;
 * and UI drivers that find rows or popup items by their visible texts and click them. Database
 * reads and writes go through a separate thread, because the app uses its database off the main
 * thread. Most lookups fail through assertTrue or AssertionError rather than returning null, so a
 * test stops at the first step that does not happen.
 */
package com.briroria.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.model.bean.dao.VideoPlayProgress;
import com.briroria.videoplayer.view.PlayerActivity;
import com.briroria.videoplayer.view.VideoPlayerActivity;
import com.briroria.videoplayer.view.fragment.VideoListFragment;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: a fresh process, storage with video files, the media store
 * stand-in, granted permissions, and the main looper run until the app's background work lands.
 */
public final class Host {

    /**
     * Robolectric keeps one class loader across tests; a real start begins with empty singletons.
     */
    public static void newProcess() throws Exception {
        // Drops the cached database, so this test does not reuse one that an earlier test opened.
        AppSingletons.database = null;
        // SPUtils keeps its instances in the private static SP_UTILS_MAP, and clearing it by
        // reflection forces fresh preference handles; the name must keep matching that library
        // field.
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Glide.tearDown releases the Glide singleton, so the next use builds one for the current
        // application.
        Glide.tearDown();
    }

    /**
     * READ_EXTERNAL_STORAGE granted and the media store answering from external storage.
     */
    public static void mediaStore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers MediaProvider under the "media" authority, the one that MediaStore content
        // URIs address.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    public static void privacyAgreed() {
        // Writes to SPUtils' default preference file under this exact key; call it after
        // newProcess, which clears SPUtils' cached instances.
        SPUtils.getInstance().put("KEY_INIT_PRIVACY_ACCESS", true);
    }

    /**
     * A folder of external storage; a public one, such as Movies, where Android keeps those.
     */
    public static File folder(String name) {
        // Only these four names map to public directories; any other name, such as "Clips",
        // becomes a plain folder at the storage root.
        boolean isPublic = Arrays.asList(Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_PODCASTS).contains(name);
        return isPublic ? Environment.getExternalStoragePublicDirectory(name)
                : new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * A video file of the given size in folder(folder), added at addedSeconds, with a length and
     * picture size that MediaMetadataRetriever reports.
     */
    public static File video(String folder, String name, int size, long addedSeconds, long durationMs) throws IOException {
        File dir = folder(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zero bytes and only its length matters, because the metadata the
            // player reads is registered separately below.
            out.write(new byte[size]);
        }
        // setLastModified takes milliseconds, hence the factor of 1000: addedSeconds 1000 sets
        // 1000000 ms.
        file.setLastModified(addedSeconds * 1000);
        String path = file.getAbsolutePath();
        // The metadata shadow answers by path, so these entries apply only to this exact absolute
        // path, and together they describe a 640 by 360 video that also has audio.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_SAMPLERATE, "44100");
        return file;
    }

    /**
     * Progress saved by an earlier play, written where the app writes it: off the main thread.
     */
    public static void savedProgress(File video, long durationMs, long positionMs) throws InterruptedException {
        Thread writer = new Thread(() -> AppSingletons.getDatabase().videoPlayProgressDao().insert(
                VideoPlayProgress.builder().videoFilePath("file://" + video.getAbsolutePath())
                        .videoDuration(durationMs).currentPosition(positionMs).build()));
        writer.start();
        // join waits for the insert, so the row exists when the call returns; an exception inside
        // the writer ends only that thread and is not rethrown here.
        writer.join();
    }

    /**
     * The position the database holds for video, read off the main thread; null where none.
     */
    public static Long savedPosition(File video) {
        FutureTask<VideoPlayProgress> read = new FutureTask<>(() -> AppSingletons.getDatabase()
                .videoPlayProgressDao().findByVideoFilePath("file://" + video.getAbsolutePath()));
        // A new thread runs the query while read.get blocks the test thread, and a failure inside
        // the query surfaces as an ExecutionException that becomes an AssertionError.
        new Thread(read).start();
        try {
            VideoPlayProgress progress = read.get();
            return progress == null ? null : progress.getCurrentPosition();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static long now() {
        // Seconds since the epoch, the unit that video expects for addedSeconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Runs the main looper until the condition holds, while RxJava's threads do their part.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 2000 rounds with 10 ms sleeps, about 20 s plus the looper's own work, before
        // giving up.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs main-thread work posted during the final sleep, and the assertion
        // checks again, so a condition met during that idle still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Taps the home row at position and waits for the folder's list of videos and its header.
     */
    public static RecyclerView openFolder(PlayerActivity activity, int position, int videos) throws Exception {
        RecyclerView home = activity.findViewById(R.id.recycler_view);
        // The row must be in the adapter and also bound to a view holder, because the click needs
        // its itemView.
        waitUntil(() -> home.getAdapter().getItemCount() > position && home.findViewHolderForAdapterPosition(position) != null);
        home.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waiting for the VideoListFragment type ensures the fragment transaction has run before
        // its view is read.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof VideoListFragment);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment)
                .getView().findViewById(R.id.recycler_view);
        // The folder's list holds one row more than its videos, for the header, so 3 videos means
        // waiting for 4 rows, with row 0 bound and showing a non-empty first text.
        waitUntil(() -> list.getAdapter().getItemCount() == videos + 1
                && list.findViewHolderForAdapterPosition(0) != null
                && texts(list.findViewHolderForAdapterPosition(0).itemView).get(0).length() > 0);
        return list;
    }

    /**
     * Taps a video row of a folder's list and starts the player with the intent the list sent.
     */
    public static ActivityController<VideoPlayerActivity> play(PlayerActivity activity, RecyclerView list, int position) throws Exception {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric does not launch started activities; the intent the click recorded is taken
        // here and built into the player by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // Idling once runs the work posted during setup before the controller is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * The rows' texts, each joined into one line, sorted, once the list holds count rows.
     */
    public static List<String> rows(RecyclerView list, int count) throws InterruptedException {
        // Waits until the adapter size equals count exactly and the last row is bound, so a list
        // larger than count never ends the wait.
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(count - 1) != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row's texts are joined and trimmed, and the list is then sorted, so tests
            // compare rows regardless of display order.
            rows.add(String.join(" ", texts(list.findViewHolderForAdapterPosition(i).itemView)).trim());
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * Taps the row whose first text is name.
     */
    public static void open(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Precondition: every row up to the match must be bound to a view holder, because an
            // unbound position returns null here.
            if (texts(list.findViewHolderForAdapterPosition(i).itemView).get(0).equals(name)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks the item titled title in the popup menu that is showing, as a finger would.
     */
    public static void clickPopupItem(String title) {
        // Idling first lets a popup opened by a preceding click attach its window.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // A popup menu lives in its own window, so every root view that WindowManagerGlobal knows
        // is searched, not only the activity's.
        for (String name : windows.getViewRootNames()) {
            ListView items = find(windows.getRootView(name), ListView.class);
            for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
                // The adapter items are cast to MenuItem, as a popup menu's list holds them, and
                // titles are compared as plain strings, so styled text matches by its characters.
                if (title.equals(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                    // performItemClick goes through the ListView's item-click listener as a tap
                    // would, and the idle that follows runs whatever the click posted.
                    items.performItemClick(null, i, items.getAdapter().getItemId(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first match, the view itself included, and null when
        // nothing under view has the type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The texts of the shown TextViews under view, depth first.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks the ancestors, so a TextView inside a hidden parent adds nothing;
        // empty texts are kept, so index 0 is the first shown label even when it is blank.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
