/*
 * Waits four seconds on the thread that runs it and then leaves the splash screen. It opens the
 * main activity and finishes the splash when toMainActivity or unlocked is set. Otherwise it opens
 * the Kilitle activity and leaves the splash open.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.dalvilio.gamerbubbles.Kilitle;
import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.SplashScreen;

public final class SplashDelayRunnable implements Runnable {
   public final SplashScreen splash;
   public final boolean toMainActivity;
   public final boolean unlocked;

   @Override
   public final void run() {
      Activity splash = this.splash;
      boolean toMainActivity = this.toMainActivity;
      boolean unlocked = this.unlocked;

      try {
         // Blocks whichever thread runs this for the full four seconds.
         Thread.sleep(4000L);
         // toMainActivity takes precedence over unlocked.
         if (toMainActivity) {
            splash.startActivity(new Intent(splash.getApplicationContext(), MainActivity.class));
            splash.finish();
            return;
         }

         if (!unlocked) {
            splash.startActivity(new Intent(splash.getApplicationContext(), Kilitle.class));
            return;
         }

         splash.startActivity(new Intent(splash.getApplicationContext(), MainActivity.class));
         splash.finish();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }

   public SplashDelayRunnable(SplashScreen splash, boolean toMainActivity, boolean unlocked) {
      this.splash = splash;
      this.toMainActivity = toMainActivity;
      this.unlocked = unlocked;
   }
}
