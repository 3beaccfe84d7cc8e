/*
 * Bubble drag listener that stores the main activity and the bubble layout it was built for; it
 * declares no methods of its own.
 */
package app.listeners;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;

public final class BubbleListener implements BubbleLayout.OnBubbleDragListener {

    public final MainActivity activity;
    public final BubbleLayout layout;

    public BubbleListener(MainActivity activity, BubbleLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

}
