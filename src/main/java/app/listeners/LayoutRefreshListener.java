/*
 * Animation listener that sets the layout's own params back on it when an animation ends, so it is
 * laid out again.
 */
package app.listeners;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalvilio.gamerbubbles.MainActivity;

public class LayoutRefreshListener implements Animation.AnimationListener {
   /**
    * Must already carry RelativeLayout params, or the cast in onAnimationEnd fails.
    */
   public final RelativeLayout layout;

   @Override
   public void onAnimationEnd(Animation animation) {
      // Re-apply the current params so the layout is laid out again
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.layout.getLayoutParams();
      this.layout.setLayoutParams(params);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }

   public LayoutRefreshListener(MainActivity activity, RelativeLayout layout) {
      this.layout = layout;
   }
}
