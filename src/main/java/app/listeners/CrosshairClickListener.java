/*
 * Steps the selected crosshair back by one, wrapping from the first to the last. It saves the new
 * index to preferences and updates the preview image, and also the live bubble's icon when the
 * service has one.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import app.bubbles.BubbleServiceManager;
import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;

import java.util.List;

public final class CrosshairClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final List crosshairs;

   @Override
   public final void onClick(View view) {
      MainActivity activity = this.activity;
      List crosshairs = this.crosshairs;
      // The pending flag allows one step per click: the wrap clears it so the decrement below does
      // not also run.
      activity.crosshairStepPending = true;
      int index;
      // Wrap around to the last crosshair when stepping back from the first one
      if (activity.crosshairNo == 0) {
         activity.crosshairStepPending = false;
         index = crosshairs.size();
         --index;
         activity.crosshairNo = index;
      }

      index = activity.crosshairNo;
      if (index > 0 && activity.crosshairStepPending) {
         activity.crosshairStepPending = false;
         activity.crosshairNo = index - 1;
      }

      MainActivity current = this.activity;
      CommonUtils.putInt(current.prefs, "crosshair_no", current.crosshairNo);
      current.crosshairImage.setImageResource(((Number)crosshairs.get(current.crosshairNo)).intValue());
      BubbleServiceManager manager = current.bubbleManager;
      // The manager, service and icon may each be null; in that case only the preference and the
      // preview change.
      if (manager != null) {
         int resId = ((Number)crosshairs.get(current.crosshairNo)).intValue();
         MyBubblesService service = manager.service;
         if (service != null) {
            ImageView icon = service.icon;
            if (icon != null) {
               icon.setImageResource(resId);
            }
         }
      }

   }

   public CrosshairClickListener(MainActivity activity, List crosshairs) {
      this.activity = activity;
      this.crosshairs = crosshairs;
   }
}
