/*
 * Task that hides the main activity's bubbles by calling setBubblesVisible(false) when it runs.
 */
package app.listeners;

import com.dalvilio.gamerbubbles.MainActivity;

public final class UpdateStateRunnable implements Runnable {
    public final MainActivity activity;

    public UpdateStateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setBubblesVisible(false);
    }
}
