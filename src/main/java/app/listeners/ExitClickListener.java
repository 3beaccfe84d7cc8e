/*
 * Click handler that finishes the Kilitle activity and then ends the whole process at once with
 * exit status 1.
 */
package app.listeners;

import android.view.View;

import com.dalvilio.gamerbubbles.Kilitle;

public final class ExitClickListener implements View.OnClickListener {
    public final Kilitle activity;

    public ExitClickListener(Kilitle activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        System.exit(1);
    }
}
