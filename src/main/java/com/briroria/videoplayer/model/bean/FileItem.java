/*
 * Plain data holder for browser rows: Lombok supplies the accessors and a builder, and getDesc
 * turns the two counters into the label a folder row shows.
 */
package com.briroria.videoplayer.model.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An entry of the storage or network browser: a host, a folder or a video.
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class FileItem {
    public enum TYPE {
        DIRECTORY,
        VIDEO,
        HOST
    }

    private String name;

    /**
     * A file path, or a URI for network entries.
     */
    private String path;

    private TYPE type;

    private int videoNumber;

    private int childNumber;

    /**
     * The root entry of a browser, named after its screen.
     */
    public FileItem(String name, String path, boolean directory) {
        // Chains to the all-args constructor with both counters at 0, so getDesc of a fresh root
        // reads "0 folders, 0 videos".
        this(name, path, directory ? TYPE.DIRECTORY : TYPE.VIDEO, 0, 0);
    }

    /**
     * What a folder row shows under its name, such as "2 folders, 3 videos".
     */
    public String getDesc() {
        // Only exactly 1 takes the singular form, so childNumber 1 and videoNumber 0 give "1
        // folder, 0 videos".
        return childNumber + (childNumber == 1 ? " folder, " : " folders, ")
                + videoNumber + (videoNumber == 1 ? " video" : " videos");
    }
}
