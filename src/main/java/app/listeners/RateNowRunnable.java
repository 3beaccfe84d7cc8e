/*
 * Delayed task that has the main activity show its rating prompt, passing the activity's root view
 * to rateNow.
 */
package app.listeners;

import com.dalvilio.gamerbubbles.MainActivity;

public final class RateNowRunnable implements Runnable {
    public final MainActivity activity;

    public RateNowRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        activity.rateNow(activity.rootView);
    }
}
