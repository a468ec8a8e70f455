/*
 * Pairs the video list view with a presenter that loads the videos under a path, delivering each
 * VideoInfo separately and then a summary of count and total size.
 */
package com.briroria.videoplayer.contract;

import android.content.Context;

import com.briroria.videoplayer.base.BasePresenter;
import com.briroria.videoplayer.base.BaseView;
import com.briroria.videoplayer.model.bean.VideoInfo;

/**
 * video list view
 */

public final class VideoContract {

    public interface VideoView extends BaseView {
        void showVideo(VideoInfo video);

        void showSummary(int count, long totalSize);
    }


    /**
     * VideoPresenterImpl calls showVideo once per video, then showSummary once when the query
     * completes.
     */
    public static abstract class VideoPresenter extends BasePresenter<VideoView> {
        public VideoPresenter(VideoView view) {
            super(view);
        }

        public abstract void loadVideos(Context context, String path);
    }
}
