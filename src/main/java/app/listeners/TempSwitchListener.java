/*
 * Turns the TEMP overlay bubble on or off when its switch changes. It reloads the bubble's saved
 * position, calls toggleBubble with the temp_bubble layout and saves the state under "temp_state".
 */
package app.listeners;

import android.view.Gravity;

import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.R;
import com.suke.widget.SwitchButton;

public final class TempSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public TempSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SwitchButton view, boolean isChecked) {

        final MainActivity activity = this.activity;

        activity.tempPosX = activity.prefs.getInt("temp_pos_x", activity.defaultPosX);
        activity.tempPosY = activity.prefs.getInt("temp_pos_y", activity.defaultPosY);
        // This bubble is anchored top-end, while the FPS and RAM bubbles use top-start.
        activity.toggleBubble(isChecked, "TEMP", R.layout.temp_bubble, Gravity.END | Gravity.TOP, activity.tempPosX, activity.tempPosY, null, 0);

        CommonUtils.putBoolean(activity.prefs, "temp_state", isChecked);

    }
}
