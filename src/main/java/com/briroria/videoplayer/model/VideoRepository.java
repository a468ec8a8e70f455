/*
 * Reads videos from the MediaStore and shapes them for display. queryVideos emits one VideoInfo
 * per external video row, newest first, and can be limited to one bucket; each video is marked new
 * against a last scan time. groupByDirectory folds such a list into one DirectoryInfo per bucket,
 * with a count and a new-video flag. createThumbnail renders a frame through the shared LibVLC
 * instance into a Bitmap.
 */
package com.briroria.videoplayer.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.StringUtils;
import com.briroria.videoplayer.model.bean.DirectoryInfo;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.util.LibVlcHolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import org.videolan.libvlc.util.VLCUtil;

public final class VideoRepository {

    /**
     * The query runs once per subscription, on whichever thread subscribes.
     */
    public static Observable<VideoInfo> queryVideos(Context context, long lastScanTime, final String directoryId) {
        return Observable.create(emitter -> {
            loadVideos(directoryId, context, lastScanTime, emitter);
        });
    }

    private static void loadVideos(String directoryId, Context context, long lastScanTime, ObservableEmitter<VideoInfo> emitter) throws Exception {
        //加载视频
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        String selection = null;
        String[] selectionArgs = null;
        // An empty or null directoryId leaves selection null, so every external video is returned.
        // Otherwise rows are limited to the bucket whose BUCKET_ID equals directoryId, which is
        // bound as a query argument.
        if (!StringUtils.isEmpty(directoryId)) {
            selection = MediaStore.Video.Media.BUCKET_ID + "=?";
            selectionArgs = new String[]{directoryId};
        }
        Cursor cursor = context.getContentResolver().query(
                videoUri, projection, selection,
                selectionArgs, MediaStore.Video.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are looked up through the projection array by position, so these indices
                // must stay in step with the order of that array.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                long createTime = cursor.getInt(cursor.getColumnIndex(projection[2]));
                long duration = cursor.getInt(cursor.getColumnIndex(projection[3]));
                int height = cursor.getInt(cursor.getColumnIndex(projection[4]));
                int width = cursor.getInt(cursor.getColumnIndex(projection[5]));
                String resolution = cursor.getString(cursor.getColumnIndex(projection[6]));
                long size = cursor.getLong(cursor.getColumnIndex(projection[7]));
                String filePath = cursor.getString(cursor.getColumnIndex(projection[8]));
                String videoDirectoryId = cursor.getString(cursor.getColumnIndex(projection[9]));
                String directoryName = cursor.getString(cursor.getColumnIndex(projection[10]));
                // isNewVideo compares DATE_ADDED directly with lastScanTime, so the caller must
                // pass lastScanTime in the same unit as that column. For example, createTime 1700
                // against lastScanTime 1600 marks the video new, while equal values do not.
                VideoInfo videoInfo = VideoInfo.builder()
                        .id(id)
                        .videoName(name)
                        .createTime(createTime)
                        .duration(duration)
                        .height(height)
                        .width(width)
                        .resolution(resolution)
                        .size(size)
                        .schema("file://")
                        .filePath(filePath)
                        .directoryId(videoDirectoryId)
                        .directoryName(directoryName)
                        .isNewVideo(createTime > lastScanTime)
                        .build();
                emitter.onNext(videoInfo);
            }
            cursor.close();
        }
        // Completes after every row has been passed to emitter, and also with no cursor.
        emitter.onComplete();
    }

    /**
     * Buckets are kept in a HashMap keyed by directory id, so the returned list has one entry per
     * distinct id and no defined order.
     */
    public static List<DirectoryInfo> groupByDirectory(List<VideoInfo> videoPathsList) {
        Map<String, DirectoryInfo> directoryInfoMap = new HashMap<>(10);
        for (VideoInfo videoInfo : videoPathsList) {
            DirectoryInfo directoryInfo = directoryInfoMap.get(videoInfo.getDirectoryId());
            if (directoryInfo == null) {
                // The directory path comes from the first video seen in each bucket, with the file
                // name cut off: /sdcard/Movies/a.mp4 gives /sdcard/Movies. When the only separator
                // is at index 0, as in /a.mp4, or there is no separator, the path is left
                // unchanged.
                String path = videoInfo.getFilePath();
                int endIndex = path.lastIndexOf(File.separator);
                if (endIndex > 0) {
                    path = path.substring(0, endIndex);
                }
                directoryInfo = DirectoryInfo.builder()
                        .id(videoInfo.getDirectoryId())
                        .name(videoInfo.getDirectoryName())
                        .path(path)
                        .build();
                directoryInfoMap.put(directoryInfo.getId(), directoryInfo);
            }
            // Every video adds one to its bucket's count, including the video that created the
            // entry.
            directoryInfo.addVideoNumber(1);
            // The new-video flag is sticky: once any video in the bucket is new, it stays true
            // whatever the later videos are.
            if (!directoryInfo.isHasNewVideo()) {
                directoryInfo.setHasNewVideo(videoInfo.isNewVideo());
            }
        }

        return new ArrayList<>(directoryInfoMap.values());
    }

    //    视频的缩略图
    public static Observable<Bitmap> createThumbnail(final String uri,
                                                        final int width,
                                                        final int height) {
        // fromCallable waits until subscription to decode. It delivers the Bitmap as a single
        // item, or an error if loadThumbnail throws.
        return Observable.fromCallable(() -> loadThumbnail(uri, width, height));
    }

    /**
     * The Bitmap is width by height in ARGB_8888, four bytes per pixel. The frame array from VLC
     * must therefore hold at least width*height*4 bytes for copyPixelsFromBuffer; a 160x90
     * thumbnail needs 57600 bytes.
     */
    private static Bitmap loadThumbnail(String uri, int width, int height) throws Exception {
        byte[] frameAtTime = VLCUtil.getThumbnail(LibVlcHolder.getLibVlc(),
                Uri.parse(uri), width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameAtTime));
        return bitmap;
    }
}
