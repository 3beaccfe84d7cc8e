/*
 * Timer task that reads total and available memory, computes the percentage in use, and posts it
 * with a suffix to a text view on the main thread.
 */
package app.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.TimerTask;

public class RamMonitorTask extends TimerTask {
   public final Context context;
   public final String suffix;
   public final TextView textView;

   public RamMonitorTask(Context context, TextView textView, String suffix) {
      this.context = context;
      this.textView = textView;
      this.suffix = suffix;
   }

   @Override
   public void run() {
      ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
      ((ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
      // Converts bytes to mebibytes; the percentage below does not depend on the unit.
      double[] megabytes = new double[]{(double)info.totalMem / 1048576.0D, (double)info.availMem / 1048576.0D};
      double total = megabytes[0];
      // Share of memory in use, in percent
      int usedPercent = (int)((total - megabytes[1]) / total * 100.0D);
      (new Handler(Looper.getMainLooper())).post(new FormattedTextRunnable(this.textView, this.suffix, usedPercent));
   }
}
