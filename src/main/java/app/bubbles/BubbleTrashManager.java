/*
 * Decides whether a bubble has been dropped on the trash icon. The service manager sets the trash
 * layout and window manager after the builder hands out the shared instance. isInTrash treats the
 * first child of the trash layout as the icon. It checks that the bubble's window rectangle lies
 * fully inside the icon's bounds, widened by half the icon's size on each side.
 */
package app.bubbles;

import android.view.View;
import android.view.WindowManager;

import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;
import com.dalvilio.gamerbubbles.bubbles.BubbleTrashLayout;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;

public final class BubbleTrashManager  {
   public static BubbleTrashManager instance;
   public BubbleTrashLayout trashLayout;
   public WindowManager windowManager;
   public MyBubblesService service;

   /**
    * Requires trashLayout to be set and to have at least one measured child.
    */
   public boolean isInTrash(BubbleLayout layout) {
      int trashState = this.trashLayout.getVisibility();
      boolean inTrash = false;
      if (trashState == View.VISIBLE) {
         View iconView = this.trashLayout.getChildAt(0);
         int iconWidth = iconView.getMeasuredWidth();
         int iconHeight = iconView.getMeasuredHeight();

         // Horizontal tolerance around the trash icon
         int horizontalTolerance = iconWidth / 2;
         int leftBound = iconView.getLeft() - horizontalTolerance;
         // Example: icon left 100 and width 80 give a horizontal range from 60 to 220.
         int rightBound = iconView.getLeft() + iconWidth + horizontalTolerance;

         if (layout.type.equals("Crosshair")) {
            // Crosshair bubbles get a wider horizontal range
            int crosshairTolerance = (leftBound + rightBound + iconWidth) / 2;
            leftBound -= crosshairTolerance;
            rightBound += crosshairTolerance;
         }

         // Calculate tolerance for top and bottom bounds
         int verticalTolerance = iconHeight / 2;
         int topBound = iconView.getTop() - verticalTolerance;
         int bottomBound = iconView.getTop() + iconHeight + verticalTolerance;

         // Size of the bubble
         int bubbleWidth = layout.getMeasuredWidth();
         int bubbleHeight = layout.getMeasuredHeight();

         // The bubble's window position is compared directly with the icon's position inside the
         // trash window placed at 0,0.
         int xPos = layout.getViewParams().x;
         int yPos = layout.getViewParams().y;

         // Check if the layout falls within the trash area bounds
         if (xPos >= leftBound && xPos + bubbleWidth <= rightBound &&
                 yPos >= topBound && yPos + bubbleHeight <= bottomBound) {
            inTrash = true;
         }
      }
      return inTrash;
   }
   public static class TrashHelperBuilder {
      public BubbleTrashManager helper;

      public TrashHelperBuilder(MyBubblesService service) {
         if (instance == null) {
            instance = new BubbleTrashManager();
         }

         // Each builder call repoints the shared instance at the service it was given.
         this.helper = instance;
         this.helper.service = service;
      }
   }
}
