/*
 * Checks countDroppedFrames at 60 fps, where one frame lasts about 16.67 ms.
 */
package app.timing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameUtilsTest {
    private static final long MS = 1000000L;

    @Test
    public void countsTheFramesMissedBetweenTwoFrames() {
        float frameMs = 1000f / 60;
        assertEquals(0, FrameUtils.countDroppedFrames(0, 17 * MS, frameMs));
        assertEquals(1, FrameUtils.countDroppedFrames(0, 33 * MS, frameMs));
        // A 67 ms gap is 67 / 16.67 ≈ 4.02 frames. That rounds to 4, minus 1 gives 3. Likewise 17
        // ms rounds to 1 frame (0 dropped) and 33 ms rounds to 2 (1 dropped).
        assertEquals(3, FrameUtils.countDroppedFrames(100 * MS, 167 * MS, frameMs));
        // A frame that comes early misses none, never fewer.
        assertEquals(0, FrameUtils.countDroppedFrames(0, 2 * MS, frameMs));
    }
}
