/*
 * Checks BubbleTrashManager.isInTrash against a trash icon placed by hand. Ordinary bubbles count
 * only when their whole 120 px box lies inside the icon's catch area and the trash layout is
 * visible. A Crosshair bubble is accepted further out sideways. Both helpers set state directly on
 * fresh views, with no window or service involved.
 */
package app.bubbles;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;
import com.dalvilio.gamerbubbles.bubbles.BubbleTrashLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleTrashManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 100 px trash icon at left 490, top 1500: bubbles fit from x 440 to 640, y 1450 to 1650. */
    private BubbleTrashManager trash(int visibility) {
        BubbleTrashManager manager = new BubbleTrashManager();
        manager.trashLayout = new BubbleTrashLayout(context);
        View icon = new View(context);
        manager.trashLayout.addView(icon);
        icon.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // layout() sets the icon's bounds directly, so they are known without attaching anything
        // to a window.
        icon.layout(490, 1500, 590, 1600);
        manager.trashLayout.setVisibility(visibility);
        return manager;
    }

    private BubbleLayout bubble(String type, int x, int y) {
        BubbleLayout bubble = new BubbleLayout(context, null);
        bubble.type = type;
        bubble.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = x;
        params.y = y;
        // The window params carry the bubble's position, which is the x and y the manager compares
        // against the trash area.
        bubble.setViewParams(params);
        return bubble;
    }

    @Test
    public void wholeBubbleMustLieOverTheVisibleTrash() {
        BubbleTrashManager trash = trash(View.VISIBLE);
        // The box spans 480..600 by 1490..1610, which lies inside 440..640 by 1450..1650. The next
        // case, 440..560 by 1530..1650, sits exactly on the left and bottom edges and still
        // counts.
        assertTrue(trash.isInTrash(bubble("FPS", 480, 1490)));
        assertTrue(trash.isInTrash(bubble("FPS", 440, 1530)));
        // Overlapping is not enough.
        assertFalse(trash.isInTrash(bubble("FPS", 430, 1490)));
        // The RAM box ends at y 1660, past the bottom limit of 1650, so it is rejected even though
        // it is only 10 px over.
        assertFalse(trash.isInTrash(bubble("RAM", 480, 1540)));
        // The same position that passes above fails once the trash layout is invisible.
        assertFalse(trash(View.INVISIBLE).isInTrash(bubble("FPS", 480, 1490)));
    }

    @Test
    public void crosshairHasAWiderRange() {
        BubbleTrashManager trash = trash(View.VISIBLE);
        // At x 0 the box starts 440 px left of the ordinary limit, yet a Crosshair still counts.
        // An FPS bubble at the same spot does not.
        assertTrue(trash.isInTrash(bubble("Crosshair", 0, 1490)));
        assertFalse(trash.isInTrash(bubble("FPS", 0, 1490)));
        // The wider range is horizontal only: at y 1200 the box starts above 1450 and is rejected.
        assertFalse(trash.isInTrash(bubble("Crosshair", 0, 1200)));
    }
}
