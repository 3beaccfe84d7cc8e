/*
 * Base activity that loads the default shared preferences, shows the up button and the activity's
 * label in the action bar, and reads two scale factors. Subclasses can use prefs, crosshairScale
 * and bubbleScale once onCreate has run. The other lifecycle overrides only call the parent.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BaseSettingsActivity extends AppCompatActivity {
   public float crosshairScale;
   public SharedPreferences prefs;
   public float bubbleScale;

   /**
    * Same check the service manager makes on binding: the settings call from API 23, and a plain
    * permission check before that.
    */
   public boolean hasOverlayPermission() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(this)
              : this.checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") == PackageManager.PERMISSION_GRANTED;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         // Each mask limits its call to one flag, so the second call adds the home flag without
         // clearing the up flag.
         this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
         this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);

         String text;
         try {
            int labelRes = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).labelRes;
            text = actionBar.getThemedContext().getString(labelRes);
            actionBar.setTitle(text);
         } catch (PackageManager.NameNotFoundException e) {
            // When the activity info cannot be found, the title is left unchanged and the error is
            // logged with the class name as the tag.
            text = this.getClass().getSimpleName();
            StringBuilder message = new StringBuilder();
            message.append("Error while getting activity info. ");
            message.append(e.getMessage());
            Log.e(text, message.toString(), e);
         }
      }

      // Defaults apply until these keys are written: 0.8 for the crosshair and 0.5 for the other
      // bubbles.
      this.crosshairScale = this.prefs.getFloat("ch_scale_factor", 0.8F);
      this.bubbleScale = this.prefs.getFloat("scale_factor", 0.5F);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public boolean onSupportNavigateUp() {
      // Up in the action bar acts like back; returning true marks the event handled.
      this.onBackPressed();
      return true;
   }
}
