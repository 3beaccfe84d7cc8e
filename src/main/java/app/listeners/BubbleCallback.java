/*
 * Bubble click listener that stores the main activity and the bubble layout it was built for; it
 * declares no methods of its own.
 */
package app.listeners;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;

public final class BubbleCallback implements BubbleLayout.OnBubbleClickListener {

    public final MainActivity activity;
    public final BubbleLayout layout;

    public BubbleCallback(MainActivity activity, BubbleLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

}
