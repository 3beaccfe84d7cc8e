/*
 * Click handler that closes the given alert dialog; the Kilitle activity is kept alongside it but
 * the click does not use it.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalvilio.gamerbubbles.Kilitle;

public final class DismissDialogListener implements View.OnClickListener {
    public final Kilitle activity;
    public final AlertDialog dialog;

    public DismissDialogListener(Kilitle activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
