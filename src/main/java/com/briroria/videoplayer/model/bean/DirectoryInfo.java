/*
 * Lombok generates the accessors, a builder and both constructors, so the only hand-written
 * behaviour is adding to the video count.
 */
package com.briroria.videoplayer.model.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A folder that holds videos, as the home list shows it.
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class DirectoryInfo {
    /**
     * The MediaStore bucket id; "" for the recently added entry, which lists every video.
     */
    private String id;

    private String name;

    private String path;

    private int videoNumber;

    private boolean hasNewVideo;

    /**
     * Adds rather than sets, so counts accumulate across calls, and a negative number lowers the
     * count.
     */
    public void addVideoNumber(int number) {
        videoNumber += number;
    }
}
