/*
 * Turns the RAM overlay bubble on or off when its switch changes. It reloads the bubble's saved
 * position into the activity, calls toggleBubble with the ram_bubble layout anchored top-start,
 * and saves the state under "ram_state".
 */
package app.listeners;

import android.view.Gravity;

import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.R;
import com.suke.widget.SwitchButton;

public final class RamSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public RamSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SwitchButton view, boolean isChecked) {

        final MainActivity activity = this.activity;

        // Unlike the FPS bubble, the fallback here is the full default position, not a quarter of
        // it.
        activity.ramPosX = activity.prefs.getInt("ram_pos_x", activity.defaultPosX);
        activity.ramPosY = activity.prefs.getInt("ram_pos_y", activity.defaultPosY);
        activity.toggleBubble(isChecked, "RAM", R.layout.ram_bubble, Gravity.START | Gravity.TOP, activity.ramPosX, activity.ramPosY, null, 0);

        CommonUtils.putBoolean(activity.prefs, "ram_state", isChecked);

    }
}
