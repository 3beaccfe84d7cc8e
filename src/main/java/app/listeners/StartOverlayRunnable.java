/*
 * Shared stateless runnable that makes the bubbles visible through the main activity's static
 * instance.
 */
package app.listeners;

import com.dalvilio.gamerbubbles.MainActivity;

public final class StartOverlayRunnable implements Runnable {
   public static final StartOverlayRunnable instance = new StartOverlayRunnable();

   @Override
   public final void run() {
      MainActivity.instance.setBubblesVisible(true);
   }
}
