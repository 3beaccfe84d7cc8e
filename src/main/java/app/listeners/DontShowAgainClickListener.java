/*
 * Click handler for opting out of the rating prompt: it saves "dontshowagain" as true through the
 * supplied editor, then dismisses the activity's rate popup.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.dalvilio.gamerbubbles.MainActivity;

public final class DontShowAgainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences.Editor editor;

    public DontShowAgainClickListener(MainActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {

        final MainActivity activity = this.activity;
        final SharedPreferences.Editor editor = this.editor;

        // A null editor skips only the save; the popup still closes.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.apply();
        }
        activity.ratePopup.dismiss();
    }
}
