/*
 * Counts launches in the private "apprater" preferences and, from the third counted launch on,
 * posts a RateNowRunnable that shows the rating prompt 250 ms later; once "dontshowagain" is set
 * it returns before counting.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalvilio.gamerbubbles.MainActivity;

public final class LaunchCountRunnable implements Runnable {
    public final MainActivity activity;

    public LaunchCountRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        final MainActivity activity = this.activity;

        SharedPreferences prefs = activity.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        editor.apply();

        if (launch_count >= 3) {
            // new Handler() binds to the calling thread's Looper, so run must execute on a thread
            // that has one.
            new Handler().postDelayed(new RateNowRunnable(activity), 250);
        }

    }
}
