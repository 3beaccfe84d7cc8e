/*
 * Restores the FPS, crosshair, TEMP and RAM switches from the activity's saved enabled flags, then
 * attaches a change listener to each one.
 */
package app.listeners;

import com.dalvilio.gamerbubbles.MainActivity;

public final class SwitchInitRunnable implements Runnable {
    public final MainActivity activity;

    public SwitchInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        final MainActivity activity = this.activity;

        activity.fpsSwitch.setChecked(activity.fpsEnabled);
        activity.crosshairSwitch.setChecked(activity.crosshairEnabled);
        activity.tempSwitch.setChecked(activity.tempEnabled);
        activity.ramSwitch.setChecked(activity.ramEnabled);

        // Listeners are attached only after setChecked, so restoring the saved state triggers no
        // toggleBubble call and no preference write.
        activity.fpsSwitch.setOnCheckedChangeListener(new FpsSwitchListener(activity));
        activity.crosshairSwitch.setOnCheckedChangeListener(new CrosshairSwitchListener(activity));
        activity.tempSwitch.setOnCheckedChangeListener(new TempSwitchListener(activity));
        activity.ramSwitch.setOnCheckedChangeListener(new RamSwitchListener(activity));

    }
}
