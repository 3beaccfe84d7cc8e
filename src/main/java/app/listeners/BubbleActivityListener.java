/*
 * Bubble removal listener that only keeps the main activity it was built with; the class declares
 * no methods of its own.
 */
package app.listeners;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;

public final class BubbleActivityListener implements BubbleLayout.OnBubbleRemoveListener {

    public final MainActivity activity;

    public BubbleActivityListener(MainActivity activity) {
        this.activity = activity;
    }

}
