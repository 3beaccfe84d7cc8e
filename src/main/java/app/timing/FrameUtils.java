package app.timing;

public final class FrameUtils {

   /**
    * Frames missed between two consecutive frame timestamps. A gap of about one frame time misses
    * none, about two frame times misses one, and so on; never below 0.
    */
   public static int countDroppedFrames(long previousNanos, long currentNanos, float frameTimeMs) {
      float gapMs = (currentNanos - previousNanos) / 1000000.0F;
      // At 60 fps a frame is 16.67 ms. A 33 ms gap is 1.98 frames, which rounds to 2, so one frame
      // was missed.
      return Math.max(0, Math.round(gapMs / frameTimeMs) - 1);
   }
}
