/*
 * Click handler that sets "launch_count" back to 0 through the supplied editor and dismisses the
 * rate popup, so the count starts over from zero. Unlike the other rate listeners, it needs a
 * non-null editor.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.dalvilio.gamerbubbles.MainActivity;

public final class ResetLaunchCountClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences.Editor editor;

    public ResetLaunchCountClickListener(MainActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {

        final MainActivity activity = this.activity;
        final SharedPreferences.Editor editor = this.editor;

        editor.putLong("launch_count", 0);
        editor.apply();
        activity.ratePopup.dismiss();
    }
}
