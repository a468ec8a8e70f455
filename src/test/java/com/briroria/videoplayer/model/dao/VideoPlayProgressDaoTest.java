/*
 * Verifies that saved playback progress is keyed by file path, so a second save for the same path
 * replaces the first. Every DAO call runs on one single-thread executor, because the app uses the
 * database off the main thread, and each get makes the test wait for that call.
 */
package com.briroria.videoplayer.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.model.bean.dao.VideoPlayProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayProgressDaoTest {
    @Test
    public void aSecondSaveForTheSamePathReplacesTheFirst() throws Exception {
        // Resets the cached database first, so it is opened anew for this test rather than reused.
        Host.newProcess();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        VideoPlayProgressDao dao = AppSingletons.getDatabase().videoPlayProgressDao();
        worker.submit(() -> {
            dao.insert(VideoPlayProgress.builder().videoFilePath("file:///a.mp4").videoDuration(9000).currentPosition(1000).build());
            dao.insert(VideoPlayProgress.builder().videoFilePath("file:///b.mp4").videoDuration(5000).currentPosition(4000).build());
            // Same path as the first insert, so the row holding 1000 ms gives way to this one
            // holding 7000 ms.
            dao.insert(VideoPlayProgress.builder().videoFilePath("file:///a.mp4").videoDuration(9000).currentPosition(7000).build());
        }).get();
        VideoPlayProgress a = worker.submit(() -> dao.findByVideoFilePath("file:///a.mp4")).get();
        assertEquals(7000, a.getCurrentPosition());
        // Id 3 shows that the replacing row is a fresh insert: it takes the next id after rows 1
        // and 2 instead of keeping the first row's id of 1.
        assertEquals(Integer.valueOf(3), a.getId());
        assertEquals(4000, worker.submit(() -> dao.findByVideoFilePath("file:///b.mp4")).get().getCurrentPosition());
        // A path that was never saved returns null rather than throwing.
        assertNull(worker.submit(() -> dao.findByVideoFilePath("file:///none.mp4")).get());
        worker.shutdown();
    }
}
