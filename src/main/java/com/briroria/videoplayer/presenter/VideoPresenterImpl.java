/*
 * Loads the videos under a path for the video list. Each item is enriched off the main thread with
 * a MediaStore thumbnail path and any saved play position. The main thread then shows each video
 * while keeping a running count and total size. Completion reports the summary, and an error
 * reports a fixed message. Both counters belong to one loadVideos call and are shared only by its
 * callbacks.
 */
package com.briroria.videoplayer.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.contract.VideoContract.VideoPresenter;
import com.briroria.videoplayer.contract.VideoContract.VideoView;
import com.briroria.videoplayer.model.VideoRepository;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.model.bean.dao.VideoPlayProgress;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class VideoPresenterImpl extends VideoPresenter {

    public VideoPresenterImpl(VideoView view) {
        super(view);
    }

    @Override
    public void loadVideos(Context context, String path) {
        view.showLoading();
        // Fresh counters for each call, so repeated loads do not add to an earlier summary.
        AtomicInteger videoNumber = new AtomicInteger();
        AtomicLong totalSize = new AtomicLong();

        addDisposable(
                VideoRepository.queryVideos(context, -1, path)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(videoInfo -> attachThumbnailAndProgress(context, videoInfo))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(video -> onVideoLoaded(videoNumber, totalSize, video), error -> onVideoError(error), () -> onLoadComplete(videoNumber, totalSize))
        );
    }

    /**
     * Runs on the io scheduler because it performs a content query and a database lookup for each
     * video.
     */
    private static VideoInfo attachThumbnailAndProgress(Context context, VideoInfo videoInfo) throws Exception {
        int vid = videoInfo.getId();
        Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(vid)};
        // Looks up thumbnail rows whose VIDEO_ID matches the video's id.
        Cursor thumbCursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        String thumbPath = null;
        if (thumbCursor != null) {
            // Only the first matching row is used; with no match or no cursor the thumbnail stays
            // null.
            if (thumbCursor.moveToFirst()) {
                thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(
                        MediaStore.Video.Thumbnails.DATA));
            }
            thumbCursor.close();
        }
        videoInfo.setThumb(thumbPath);
        // Saved progress is looked up by the video's schema file path; without a record, the
        // current position is left unchanged.
        VideoPlayProgress progress = AppSingletons.getDatabase().videoPlayProgressDao().findByVideoFilePath(videoInfo.getSchemaFilePath());
        if (progress != null) {
            videoInfo.setCurrentPosition(progress.getCurrentPosition());
        }
        return videoInfo;
    }

    private void onVideoLoaded(AtomicInteger videoNumber, AtomicLong totalSize, VideoInfo video) throws Exception {
        // Called for every video, so the indicator is hidden as soon as the first one arrives.
        view.hideLoading();
        videoNumber.addAndGet(1);
        // Example: videos of 100 and 250 bytes end with a count of 2 and a total of 350, which
        // onLoadComplete reports.
        totalSize.addAndGet(video.getSize().longValue());
        view.showVideo(video);
    }

    private void onVideoError(Throwable error) throws Exception {
        view.hideLoading();
        // The error's own text is not shown; the message is the same for any failure.
        view.showMessage("error loading video files", 1000, true);
    }

    private void onLoadComplete(AtomicInteger videoNumber, AtomicLong totalSize) throws Exception {
        view.hideLoading();
        view.showSummary(videoNumber.get(), totalSize.get());
    }
}
