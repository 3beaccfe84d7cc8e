package app.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class TemperatureMonitor {
   /**
    * Starts a timer that reads the battery temperature once a second, beginning now, and posts the
    * text to the main thread. The timer is returned so the caller can cancel it.
    */
   public static Timer startTemperatureUpdates(Context context, TextView textView, String suffix) {
      DecimalFormat format = new DecimalFormat("0");
      Timer timer = new Timer();
      TimerTask task = new TimerTask() {
         @Override
         public void run() {
            // Battery temperature is reported in tenths of a degree
            float temperature = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("temperature", 0) / 10.0F;
            // For example, 352 becomes 35.2 and is shown as "35" followed by the suffix.
            String text = format.format(temperature) + suffix;
            (new Handler(Looper.getMainLooper())).post(() -> textView.setText(text));
         }
      };
      timer.scheduleAtFixedRate(task, 0L, 1000L);
      return timer;
   }
}
