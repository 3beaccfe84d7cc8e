/*
 * Turns the FPS overlay bubble on or off when its switch changes. It reloads the bubble's saved
 * position into the activity and passes it to toggleBubble with the fps_bubble layout anchored
 * top-start. It then saves the switch state under "fps_state".
 */
package app.listeners;

import android.view.Gravity;

import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.R;
import com.suke.widget.SwitchButton;

public final class FpsSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public FpsSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SwitchButton view, boolean isChecked) {

        final MainActivity activity = this.activity;

        // With no saved position the FPS bubble starts at a quarter of the default offsets;
        // defaults of 400 and 800 give 100 and 200.
        activity.fpsPosX = activity.prefs.getInt("fps_pos_x", (activity.defaultPosX / 4));
        activity.fpsPosY = activity.prefs.getInt("fps_pos_y", (activity.defaultPosY / 4));
        activity.toggleBubble(isChecked, "FPS", R.layout.fps_bubble, Gravity.START | Gravity.TOP, activity.fpsPosX, activity.fpsPosY, null, 0);

        CommonUtils.putBoolean(activity.prefs, "fps_state", isChecked);

    }
}
