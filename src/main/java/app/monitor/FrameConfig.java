package app.monitor;

import java.io.Serializable;

/**
 * Frame budget and target rate; the defaults fit a 60 Hz display until overwritten.
 */
public class FrameConfig implements Serializable {
   public float frameTimeMs = 16.6F;
   public float targetFps = 60.0F;
}
