package app.listeners;

import android.view.View;

import com.dalvilio.gamerbubbles.Kilitle;

/**
 * Holds the dialog so that a click can dismiss it.
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Kilitle activity;
    public final b.b.a.g dialog;

    public DismissDialogListener(Kilitle activity, b.b.a.g dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        // The stored b.b.a.g is used through a b.b.a.s local.
        final b.b.a.s dialog = this.dialog;

        dialog.dismiss();
    }
}
