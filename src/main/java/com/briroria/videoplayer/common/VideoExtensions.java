/*
 * Holds one shared set of video suffixes that other code checks a file's extension against.
 */
package com.briroria.videoplayer.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions the app lists as videos, each with its leading dot.
 */
public final class VideoExtensions {
    /**
     * Membership is exact and case-sensitive: ".mp4" matches, while ".MP4" and a suffix without
     * its dot never match.
     */
    public static final Set<String> extensions = new HashSet<>(Arrays.asList(
            ".3g2", ".3gp", ".asf", ".avi", ".divx", ".flv", ".m2ts", ".m4v", ".mkv", ".mov",
            ".mp4", ".mpeg", ".mpg", ".mts", ".ogv", ".rm", ".rmvb", ".ts", ".vob", ".webm", ".wmv"));
}
