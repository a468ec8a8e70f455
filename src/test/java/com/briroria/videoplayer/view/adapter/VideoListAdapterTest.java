package com.briroria.videoplayer.view.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * Job 17: a grid row whose thumbnail Glide cannot load gets one made through LibVLC.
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
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
        PlayerActivity home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        RecyclerView list = Host.openFolder(home, 1, 1);
        ImageView thumb = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_thumb);
        Host.waitUntil(() -> thumbnail(thumb) != null && thumbnail(thumb).getWidth() == thumb.getWidth());
        Bitmap made = thumbnail(thumb);
        assertEquals(thumb.getHeight(), made.getHeight());
        assertEquals(Color.RED, made.getPixel(made.getWidth() / 2, made.getHeight() / 2));
    }

    private static Bitmap thumbnail(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
