/*
 * Formats millisecond durations as h:mm:ss and byte counts with decimal unit prefixes.
 */
package com.briroria.videoplayer.util;

import java.util.Locale;

public final class FormatUtils {
    private static int secondsPerHour = 60 * 60;

    /**
     * 计算视频时长
     */
    public static String formatDuration(long durationMs) {
        // For example, 3725000 ms gives 3725 s: 1 hour, then 125 s left, which is 2 min 5 s,
        // printed as 1:02:05. Hours are not capped.
        int duration = (int) durationMs / 1000;
        int h = duration / secondsPerHour;
        int secondsOfHour = duration % secondsPerHour;
        int m = secondsOfHour / 60;
        int s = secondsOfHour % 60;
        return String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s);
    }

    public static String formatFileSize(long size) {
        if (size < 1000) {
            return size + " B";
        }
        double bytes = size;
        // exp is the whole power of 1000 in size: 1500000 gives exp 2, unit M and 1.5 MB. Sizes
        // below 1000 have already been returned in bytes.
        int exp = (int) (Math.log(bytes) / Math.log(1000.0));
        String unit = "" + "kMGTPE".charAt(exp - 1);
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(1000.0, exp), unit);
    }
}
