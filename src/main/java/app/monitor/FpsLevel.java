package app.monitor;

/**
 * Rating the FPS counter gives a window, from its share of multi-frame drops.
 */
public enum FpsLevel {
   GOOD,
   BAD,
   MEDIUM
}
