/*
 * Checks that a video grid row whose thumbnail fails to load gets one made from a frame of the
 * video, and that late frames do not land on the wrong row. Native graphics mode makes bitmap
 * pixels real, so a frame's colour can be read back. Each video gets a single-colour frame
 * registered with the shadow retriever. A row's thumbnail is then identified by the colour at its
 * centre.
 */
package com.briroria.videoplayer.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.view.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A grid row whose thumbnail Glide cannot load gets one made through LibVLC.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoListAdapterTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        Host.mediaStore();
    }

    @Test
    public void aFailedThumbnailIsMadeFromAFrameOfTheVideo() throws Exception {
        File video = Host.video("alpha", "a.mp4", 100, Host.now() - 3600, 5000);
        frame(video, Color.RED);
        PlayerActivity home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        RecyclerView list = Host.openFolder(home, 1, 1);
        ImageView thumb = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_thumb);
        // The made thumbnail is expected to be scaled to the view's size, so the test waits for a
        // bitmap as wide as the view.
        Host.waitUntil(() -> thumbnail(thumb) != null && thumbnail(thumb).getWidth() == thumb.getWidth());
        Bitmap made = thumbnail(thumb);
        assertEquals(thumb.getHeight(), made.getHeight());
        assertEquals(Color.RED, made.getPixel(made.getWidth() / 2, made.getHeight() / 2));
    }

    @Test
    public void aRowSortedAwayTakesNoLateThumbnailOfItsEarlierVideo() throws Exception {
        File a = Host.video("alpha", "a.mp4", 100, Host.now() - 3600, 5000);
        File b = Host.video("alpha", "b.mp4", 100, Host.now() - 1800, 5000);
        frame(a, Color.RED);
        frame(b, Color.BLUE);
        PlayerActivity home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        RecyclerView list = Host.openFolder(home, 1, 2);
        // Before the test, row 1 is b (blue) and row 2 is a (red), because b is newer.
        Host.waitUntil(() -> centre(list, 1) == Color.BLUE && centre(list, 2) == Color.RED);
        // the decodes wait, to land in the reverse order of their rows' binds
        List<Runnable> decodes = new ArrayList<>();
        // Every task sent to the io scheduler is held in a list instead of running, so the test
        // controls when each decode finishes.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(decodes::add));
        try {
            // Each sort rebinds the two rows and queues two decodes. After sorting by name and
            // then by date there are four, and the first two belong to the binds that were
            // replaced.
            shadowOf(home).clickMenuItem(R.id.sort_name);
            Host.waitUntil(() -> decodes.size() == 2);
            shadowOf(home).clickMenuItem(R.id.sort_date);
            Host.waitUntil(() -> decodes.size() == 4);
            // The decodes run last-first, so the decodes from the replaced binds finish last and
            // would overwrite the rows if they were not discarded.
            for (int i = decodes.size() - 1; i >= 0; i--) {
                decodes.get(i).run();
            }
        } finally {
            // The io scheduler handler is reset even if a wait fails, so later tests get the
            // normal scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, centre(list, 1));
        assertEquals(Color.RED, centre(list, 2));
    }

    private static void frame(File video, int color) {
        // A 64 × 36 bitmap filled with one colour is registered as the video's frame at time 1.
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
    }

    private static int centre(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        Bitmap made = row == null ? null : thumbnail(row.itemView.findViewById(R.id.video_thumb));
        // Returns 0 when the row is not laid out or has no bitmap yet. Neither RED nor BLUE is 0,
        // so waits on a colour keep going.
        return made == null ? 0 : made.getPixel(made.getWidth() / 2, made.getHeight() / 2);
    }

    private static Bitmap thumbnail(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Any drawable that is not a BitmapDrawable counts as no thumbnail yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
