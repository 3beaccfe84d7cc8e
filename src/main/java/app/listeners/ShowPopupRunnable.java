/*
 * Deferred task that shows a popup window centered, with no offset, over the anchor view's window;
 * the anchor must be attached by then, since its window token is used.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public final class ShowPopupRunnable implements Runnable {
    public final PopupWindow popup;
    public final View anchor;

    public ShowPopupRunnable(PopupWindow popup, View anchor) {
        this.popup = popup;
        this.anchor = anchor;
    }

    @Override
    public final void run() {

        final PopupWindow popup = this.popup;
        final View anchor = this.anchor;

        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
