/*
 * Plain JUnit test of the static VideoRepository.groupByDirectory, fed hand-built VideoInfo
 * objects rather than media store rows, so it needs no Android runtime.
 */
package com.briroria.videoplayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briroria.videoplayer.model.bean.DirectoryInfo;
import com.briroria.videoplayer.model.bean.VideoInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRepositoryTest {
    private static VideoInfo video(String bucket, String name, String path, boolean isNew) {
        // Only the bucket, name, path and new flag are set; every other field keeps its builder
        // default.
        return VideoInfo.builder().directoryId(bucket).directoryName(name).filePath(path).isNewVideo(isNew).build();
    }

    @Test
    public void videosGroupByBucketWithCountsPathsAndANewVideoFlagThatStays() {
        // Bucket 1 appears first with a new video and later with an old one, so the flag must stay
        // set once set; bucket 2 has two videos and neither is new.
        List<DirectoryInfo> folders = VideoRepository.groupByDirectory(Arrays.asList(
                video("1", "Movies", "/sdcard/Movies/a.mp4", true),
                video("2", "root", "/b.mp4", false),
                video("1", "Movies", "/sdcard/Movies/c.mp4", false),
                video("2", "root", "/d.mp4", false)));
        // Indexed by id so the checks do not depend on the order of the returned list.
        Map<String, DirectoryInfo> byId = new HashMap<>();
        for (DirectoryInfo folder : folders) {
            byId.put(folder.getId(), folder);
        }
        assertEquals(2, folders.size());
        assertEquals(2, byId.get("1").getVideoNumber());
        // The folder path is the file path without its last segment, so "/sdcard/Movies/a.mp4"
        // gives "/sdcard/Movies".
        assertEquals("/sdcard/Movies", byId.get("1").getPath());
        assertTrue("a later old video does not clear it", byId.get("1").isHasNewVideo());
        assertEquals("a path whose only separator leads it is kept", "/b.mp4", byId.get("2").getPath());
        assertFalse(byId.get("2").isHasNewVideo());
    }
}
