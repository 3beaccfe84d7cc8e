/*
 * Sends the user to the app's store page from the rating popup. If no app can open the link, the
 * stack trace is printed, a toast is shown and the link is copied to the clipboard instead. Either
 * way the popup is then dismissed and "dontshowagain" is saved through the editor.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dalvilio.gamerbubbles.MainActivity;

public final class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences.Editor editor;

    public RateClickListener(MainActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {

        final MainActivity activity = this.activity;
        final SharedPreferences.Editor editor = this.editor;

        try {
            Intent playStore = new Intent(Intent.ACTION_VIEW);
            playStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles"));
            activity.startActivity(playStore);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Play store or webview not found! Link copied!", Toast.LENGTH_SHORT).show();
            final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Link",
                    "https://play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles"));
        }

        activity.ratePopup.dismiss();

        // With a null editor the opt-out is not saved, although the popup has already closed.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.apply();
        }

    }
}
