package app.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.monitor.FpsCounter;

import java.util.Timer;

/**
 * An overlay view that carries its own window params, window manager and trash manager. Each
 * getter returns null until the matching setter has run. A reading bubble also keeps the timer or
 * frame counter that updates it, so removing the bubble can stop it.
 */
public class BubbleView extends FrameLayout {
   public BubbleTrashManager layoutCoordinator;
   public Timer timer;
   public FpsCounter fpsCounter;
   public WindowManager.LayoutParams viewParams;
   public WindowManager windowManager;

   public BubbleView(Context context) {
      super(context);
   }

   public BubbleView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BubbleTrashManager getLayoutCoordinator() {
      return this.layoutCoordinator;
   }

   public WindowManager.LayoutParams getViewParams() {
      return this.viewParams;
   }

   public WindowManager getWindowManager() {
      return this.windowManager;
   }

   public void setLayoutCoordinator(BubbleTrashManager layoutCoordinator) {
      this.layoutCoordinator = layoutCoordinator;
   }

   public void setViewParams(WindowManager.LayoutParams viewParams) {
      this.viewParams = viewParams;
   }

   public void setWindowManager(WindowManager windowManager) {
      this.windowManager = windowManager;
   }
}
