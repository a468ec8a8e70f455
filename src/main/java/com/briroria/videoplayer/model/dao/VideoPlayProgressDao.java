/*
 * Declares saving a progress row and finding the one stored for a video file path.
 */
package com.briroria.videoplayer.model.dao;

import com.briroria.videoplayer.model.bean.dao.VideoPlayProgress;

public interface VideoPlayProgressDao {
    void insert(VideoPlayProgress videoPlayProgress);

    VideoPlayProgress findByVideoFilePath(String videoFilePath);
}
