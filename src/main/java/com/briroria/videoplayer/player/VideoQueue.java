/*
 * Holds a titled list of videos and a cursor into it, which moves one step at a time and stays
 * within the list's bounds.
 */
package com.briroria.videoplayer.player;

import com.briroria.videoplayer.model.bean.VideoInfo;

import java.util.List;

/**
 * video playing queue
 */
public final class VideoQueue {
    public String title;
    public List<VideoInfo> queue;
    public int index;

    /**
     * An index at or above the queue size falls back to 0.
     */
    public VideoQueue(String title, List<VideoInfo> queue, int index) {
        // The list is held by reference, not copied.
        this.title = title;
        this.queue = queue;
        // Example: with a queue of 3 and index 5, playback starts at position 0.
        if (index >= queue.size()) {
            this.index = 0;
        } else {
            this.index = index;
        }
    }

    public VideoInfo getCurrent() {
        return queue.get(index);
    }

    /**
     * Example: with index 2 in a queue of 3, move(1) gives 3, which is not below the size, so it
     * returns false and the index stays 2.
     */
    public boolean move(int direction) {
        if (index + direction < 0 || index + direction >= queue.size()) {
            return false;
        } else {
            index += direction;
            return true;
        }
    }
}
