/*
 * Shows or hides the crosshair bubble when its switch changes, at a saved position or a default
 * near the top center, and saves the switch state.
 */
package app.listeners;

import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;

import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.R;
import com.suke.widget.SwitchButton;

public final class CrosshairSwitchListener implements SwitchButton.OnCheckedChangeListener {
   public final MainActivity activity;

   @Override
   public final void onCheckedChanged(SwitchButton button, boolean checked) {
      MainActivity activity = this.activity;
      Display display = activity.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      // Example: a display 1080 pixels wide gives a default X of 440.
      int defaultPos = size.x / 2 - 100;
      activity.crosshairPosX = activity.prefs.getInt("crosshair_pos_x", defaultPos);
      // Example: a defaultPosY of 800 gives a default Y of 220.
      defaultPos = activity.defaultPosY / 4 + 20;
      activity.crosshairPosY = activity.prefs.getInt("crosshair_pos_y", defaultPos);
      // Both coordinates are read again on every toggle, so positions saved elsewhere take effect
      // the next time the bubble is shown.
      activity.toggleBubble(checked, "Crosshair", R.layout.crosshair_bubble, Gravity.TOP | Gravity.CENTER_HORIZONTAL, activity.crosshairPosX, activity.crosshairPosY, activity.crosshairIcons, activity.crosshairNo);
      CommonUtils.putBoolean(activity.prefs, "crosshair_state", checked);
   }

   public CrosshairSwitchListener(MainActivity activity) {
      this.activity = activity;
   }
}
