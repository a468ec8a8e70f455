/*
 * Checks that a VideoQueue built from a list and a start index picks a valid current video, and
 * that it moves by steps without leaving the list. Both tests share one list of three videos. The
 * first test covers the start index and the second covers moves.
 */
package com.briroria.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briroria.videoplayer.model.bean.VideoInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class VideoQueueTest {
    /**
     * Three videos named "a", "b" and "c" sit at indexes 0 to 2, so a valid index runs only from 0
     * to 2.
     */
    private final List<VideoInfo> videos = Arrays.asList(
            VideoInfo.builder().videoName("a").build(),
            VideoInfo.builder().videoName("b").build(),
            VideoInfo.builder().videoName("c").build());

    @Test
    public void anIndexPastTheQueueStartsAtTheFirstVideo() {
        // Index 7 is outside 0 to 2, so the queue falls back to index 0 and "a". Index 2 is in
        // range and is kept, so the queue starts at "c".
        assertEquals("a", new VideoQueue("t", videos, 7).getCurrent().getVideoName());
        assertEquals("c", new VideoQueue("t", videos, 2).getCurrent().getVideoName());
    }

    @Test
    public void movesStayInsideTheQueue() {
        VideoQueue queue = new VideoQueue("t", videos, 0);
        // At index 0 a step back is refused: move returns false and index stays 0. Two steps
        // forward reach index 2, a third is refused, and the current video is still "c".
        assertFalse(queue.move(-1));
        assertEquals(0, queue.index);
        assertTrue(queue.move(1));
        assertTrue(queue.move(1));
        assertFalse("a queue end", queue.move(1));
        assertEquals("c", queue.getCurrent().getVideoName());
    }
}
