/*
 * Advances the crosshair choice through a list of Integer image resource IDs and wraps from the
 * last entry back to the first. The new index is saved under "crosshair_no" and shown in the
 * activity's preview image. When the bubble service is running with an icon view, the overlay
 * shows it too.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import app.bubbles.BubbleServiceManager;
import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;

import java.util.List;

public final class CrosshairCycleClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final List images;

    public CrosshairCycleClickListener(MainActivity activity, List images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public final void onClick(View v) {

        final MainActivity activity = this.activity;
        final List images = this.images;

        // The flag stays true only when no step was taken, so the wrap below fires only if the
        // index was already last; with three images the index goes 0, 1, 2, 0.
        activity.crosshairStepPending = true;
        if (activity.crosshairNo < images.size() - 1) {
            activity.crosshairStepPending = false;
            activity.crosshairNo += 1;
        }

        if (activity.crosshairNo == images.size() - 1 && activity.crosshairStepPending) {
            activity.crosshairStepPending = false;
            activity.crosshairNo = 0;
        }
        CommonUtils.putInt(activity.prefs, "crosshair_no", activity.crosshairNo);
        activity.crosshairImage.setImageResource((Integer) images.get(activity.crosshairNo));

        // Update the crosshair shown by the running bubble service as well
        BubbleServiceManager manager = activity.bubbleManager;
        // Manager, service and icon are each null-checked, so the click still works when no
        // overlay is running.
        if (manager != null) {
            int imageRes = (Integer) images.get(activity.crosshairNo);
            MyBubblesService service = manager.service;
            if (service != null) {
                ImageView crosshairView = service.icon;
                if (crosshairView != null) {
                    crosshairView.setImageResource(imageRes);
                }
            }
        }

    }
}
