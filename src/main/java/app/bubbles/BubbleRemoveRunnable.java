/*
 * Detaches a bubble from the window, stops its timer or frame counter, and drops it from the
 * service's list. If the bubble has a remove listener, the matching switch in the main activity is
 * turned off for the FPS, Crosshair, TEMP and RAM types.
 */
package app.bubbles;

import app.listeners.BubbleActivityListener;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;

import java.util.Iterator;

public final class BubbleRemoveRunnable implements Runnable {
   public final BubbleLayout bubble;
   public final MyBubblesService service;

   @Override
   public final void run() {
      MyBubblesService service = this.service;
      BubbleLayout bubble = this.bubble;
      service.getWindowManager().removeView(bubble);
      // Stop the reading that updated this bubble.
      if (bubble.timer != null) {
         bubble.timer.cancel();
      }
      if (bubble.fpsCounter != null) {
         // The counter checks this flag on its next frame, clears its samples and stops reposting
         // itself.
         bubble.fpsCounter.running = false;
      }
      Iterator iterator = service.bubbles.iterator();

      while(iterator.hasNext()) {
         BubbleLayout current = (BubbleLayout)iterator.next();
         // Bubbles are matched by identity. The method returns right after removing the first
         // match, so the iterator is never advanced after the list changes.
         if (current == bubble) {
            BubbleLayout.OnBubbleRemoveListener listener = bubble.removeListener;
            if (listener != null) {
               // The listener is expected to be an activity listener; the cast takes the activity
               // from it.
               MainActivity activity = ((BubbleActivityListener)listener).activity;
               // Turn off the switch that belongs to the removed bubble
               if (bubble.type.equals("FPS")) {
                  activity.fpsSwitch.setChecked(false);
               }

               if (bubble.type.equals("Crosshair")) {
                  activity.crosshairSwitch.setChecked(false);
               }

               if (bubble.type.equals("TEMP")) {
                  activity.tempSwitch.setChecked(false);
               }

               if (bubble.type.equals("RAM")) {
                  activity.ramSwitch.setChecked(false);
               }
            }

            service.bubbles.remove(current);
            return;
         }
      }

   }

   public BubbleRemoveRunnable(MyBubblesService service, BubbleLayout bubble) {
      this.service = service;
      this.bubble = bubble;
   }
}
