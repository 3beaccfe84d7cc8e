/*
 * Adds a bubble view to the window manager with its stored layout params, scales its inner
 * container, and then starts whatever keeps its reading current, chosen by the type string. RAM
 * and TEMP bubbles get a timer stored on the bubble, and an FPS bubble gets a frame counter stored
 * on the bubble. A Crosshair bubble shows the image picked from the list, and any other type is
 * only added. The timer or counter stored here is what the remove runnable stops later.
 */
package app.bubbles;

import android.content.Context;
import android.view.Choreographer;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.monitor.FpsCounter;
import app.monitor.FrameConfig;
import app.monitor.RamMonitorTask;
import app.monitor.TemperatureMonitor;

import com.dalvilio.gamerbubbles.R;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;

import java.util.List;
import java.util.Timer;

public final class BubbleAddRunnable implements Runnable {
   public final MyBubblesService service;
   public final BubbleView bubble;
   public final float scale;
   public final String type;
   public final List images;
   public final int imageIndex;

   @Override
   public final void run() {
      MyBubblesService service = this.service;
      BubbleView bubble = this.bubble;
      float scale = this.scale;
      String type = this.type;
      List images = this.images;
      int imageIndex = this.imageIndex;
      service.getWindowManager().addView(bubble, bubble.getViewParams());
      TextView valueView = (TextView)bubble.findViewById(R.id.tv_value);
      RelativeLayout container = (RelativeLayout)bubble.findViewById(R.id.rl);
      // A layout without this id stays at full size; a scale of 0.5 halves the container's drawn
      // width and height.
      if (container != null) {
         container.setScaleX(scale);
         container.setScaleY(scale);
      }

      if (type.equals("RAM")) {
         Context context = service.context;
         Timer timer = new Timer();
         RamMonitorTask task = new RamMonitorTask(context, valueView, "\nRAM");
         timer.scheduleAtFixedRate(task, 0L, 1000L);
         bubble.timer = timer;
      }

      if (type.equals("FPS")) {
         FrameConfig config = new FrameConfig();
         Display display = service.windowManager.getDefaultDisplay();
         // The frame budget comes from the display's refresh rate: 60 Hz gives about 16.7 ms and
         // 120 Hz about 8.3 ms. The counter uses it to count dropped frames.
         config.frameTimeMs = 1000.0F / display.getRefreshRate();
         config.targetFps = display.getRefreshRate();
         FpsCounter counter = new FpsCounter(config, service);
         counter.running = true;
         bubble.fpsCounter = counter;
         Choreographer.getInstance().postFrameCallback(counter);
         // The counter writes its text through the service's label, so the label is set here along
         // with the counter.
         service.label = valueView;
      }

      if (type.equals("TEMP")) {
         bubble.timer = TemperatureMonitor.startTemperatureUpdates(service.context, valueView, "\n°C");
      }

      if (type.equals("Crosshair")) {
         ImageView icon = (ImageView)bubble.findViewById(R.id.crosshair_iv);
         service.icon = icon;
         // The list holds drawable resource ids, and imageIndex must lie within its bounds.
         icon.setImageResource(((Number)images.get(imageIndex)).intValue());
      }

   }

   public BubbleAddRunnable(MyBubblesService service, BubbleView bubble, float scale, String type, List images, int imageIndex) {
      this.service = service;
      this.bubble = bubble;
      this.scale = scale;
      this.type = type;
      this.images = images;
      this.imageIndex = imageIndex;
   }
}
