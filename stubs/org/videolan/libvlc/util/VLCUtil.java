// Stand-in for LibVLC (org.videolan.libvlc.util): CPU check and thumbnails, read through
// android.media.MediaMetadataRetriever.
package org.videolan.libvlc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.videolan.libvlc.LibVLC;

import java.nio.ByteBuffer;

public class VLCUtil {
    public static boolean hasCompatibleCPU(Context context) {
        // Always true here, unlike LibVLC, which checks the CPU and reports why through
        // getErrorMsg.
        return true;
    }

    public static String getErrorMsg() {
        return null;
    }

    /**
     * A frame of the video scaled to width x height, as ARGB_8888 pixels (4 bytes each); null
     * where no frame can be read.
     */
    public static byte[] getThumbnail(LibVLC libVLC, Uri uri, int width, int height) {
        if (!"file".equals(uri.getScheme()) || width <= 0 || height <= 0) {
            return null;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(uri.getPath());
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
            ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
            scaled.copyPixelsToBuffer(pixels);
            return pixels.array();
        } catch (Exception unreadable) {
            return null;
        }
    }
}
