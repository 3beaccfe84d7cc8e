/*
 * Frame callback that estimates frames per second from Choreographer frame times. Each frame is
 * recorded, and the callback reposts itself. Once more than 736 ms have passed since the window
 * began, it counts frames missed between consecutive timestamps and derives an FPS value from the
 * expected frame count. It writes that value to the service label and starts a new window. Setting
 * running to false makes the next frame clear the state and stop reposting.
 */
package app.monitor;

import android.view.Choreographer;

import app.timing.FrameUtils;

import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;

import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FpsCounter implements Choreographer.FrameCallback {
   public FrameConfig config;
   public long lastFrameTime = 0L;
   public List<Long> frameTimes;
   public boolean running = true;
   public MyBubblesService service;

   @Override
   public void doFrame(long frameTimeNanos) {
      if (!running) {
         frameTimes.clear();
         this.config = null;
         this.service = null;
         return;
      }
      // The first frame seen starts the window.
      if (lastFrameTime == 0L) {
         lastFrameTime = frameTimeNanos;
      }
      long elapsed = frameTimeNanos - lastFrameTime;
      // Evaluate the collected frame timestamps once the sample window has passed
      if (elapsed > TimeUnit.NANOSECONDS.convert(736L, TimeUnit.MILLISECONDS)) {
         List<Long> samples = new ArrayList<>();
         samples.addAll(frameTimes);
         MyBubblesService service = this.service;
         FrameConfig config = this.config;
         FpsLevel bad = FpsLevel.BAD;
         List<Integer> droppedFrames = new ArrayList<>();
         long previous = -1L;
         for (Long timestamp : samples) {
            if (previous != -1L) {
               // Gaps longer than one frame budget count as dropped frames.
               int dropped = FrameUtils.countDroppedFrames(previous, timestamp, config.frameTimeMs);
               if (dropped > 0) {
                  droppedFrames.add(Integer.valueOf(dropped));
               }
            }
            previous = timestamp;
         }
         // The span runs from the first to the last recorded frame. The current frame is added
         // after this evaluation, so it opens the next window.
         long span = samples.get(samples.size() - 1) - samples.get(0);
         // Example: a 720 ms span at 16.67 ms per frame gives 43 expected frames.
         long expectedFrames = Math.round(TimeUnit.MILLISECONDS.convert(span, TimeUnit.NANOSECONDS) / config.frameTimeMs);
         int totalDropped = 0;
         int heavyDropped = 0;
         for (Integer count : droppedFrames) {
            totalDropped += count.intValue();
            if (count.intValue() >= 2) {
               heavyDropped += count.intValue();
            }
         }
         float targetFps = config.targetFps;
         float expected = expectedFrames;
         // Continuing the example: with 3 dropped frames and a target of 60, 60 / 43 * 40 rounds
         // to 56.
         long fps = Math.round(targetFps / expected * (expectedFrames - totalDropped));
         float heavyRatio = heavyDropped / expected;
         FpsLevel level = FpsLevel.GOOD;
         // Drops of two or more frames at once decide the level: at least 20 percent of expected
         // frames gives BAD, at least 5 percent gives MEDIUM, and anything less gives GOOD. Only
         // the number is displayed.
         if (heavyRatio >= 0.2F) {
            level = bad;
         } else if (heavyRatio >= 0.05F) {
            level = FpsLevel.MEDIUM;
         }
         AbstractMap.SimpleEntry<FpsLevel, Long> result = new AbstractMap.SimpleEntry<>(level, Long.valueOf(fps));
         service.label.setText(MessageFormat.format("{0}\nFPS", result.getValue()));
         frameTimes.clear();
         lastFrameTime = frameTimeNanos;
      }
      frameTimes.add(Long.valueOf(frameTimeNanos));
      Choreographer.getInstance().postFrameCallback(this);
   }

   public FpsCounter(FrameConfig config, MyBubblesService service) {
      this.config = config;
      this.service = service;
      this.frameTimes = new ArrayList<>();
   }
}
