package app.util;

import android.content.SharedPreferences;

/**
 * Small helpers shared by the screens and listeners.
 */
public final class CommonUtils {

   /**
    * Saves a boolean at once.
    */
   public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
      // commit, not apply: this blocks on the calling thread until the value is written to
      // storage.
      prefs.edit().putBoolean(key, value).commit();
   }

   /**
    * Saves an int at once.
    */
   public static void putInt(SharedPreferences prefs, String key, int value) {
      prefs.edit().putInt(key, value).commit();
   }

   public static String concat(String a, String b) {
      return a + b;
   }
}
