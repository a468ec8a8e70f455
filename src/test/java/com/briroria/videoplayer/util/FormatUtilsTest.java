/*
 * Checks the text that FormatUtils makes from milliseconds and from byte counts.
 */
package com.briroria.videoplayer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {
    @Test
    public void durationsShowHoursMinutesAndSeconds() {
        // Part seconds are dropped, so 999 ms shows as 0 s. Likewise 3725000 ms = 3725 s = 1 h, 2
        // min and 5 s, which shows as "1:02:05".
        assertEquals("0:00:00", FormatUtils.formatDuration(999));
        assertEquals("0:01:05", FormatUtils.formatDuration(65000));
        assertEquals("1:02:05", FormatUtils.formatDuration(3725000));
        assertEquals("hours do not wrap into days", "25:00:00", FormatUtils.formatDuration(90000000));
    }

    @Test
    public void sizesStepByThousands() {
        // Sizes step by 1000, not 1024: 1500 shows as 1.5 kB and 2500000 as 2.5 MB. The 3000000000
        // case needs a long literal because it is above Integer.MAX_VALUE.
        assertEquals("999 B", FormatUtils.formatFileSize(999));
        assertEquals("1.0 kB", FormatUtils.formatFileSize(1000));
        assertEquals("1.5 kB", FormatUtils.formatFileSize(1500));
        assertEquals("2.5 MB", FormatUtils.formatFileSize(2500000));
        assertEquals("3.0 GB", FormatUtils.formatFileSize(3000000000L));
    }
}
