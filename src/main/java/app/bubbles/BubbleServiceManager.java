/*
 * Binds to the bubbles service and, once bound, prepares the trash overlay. The connection
 * callback takes the service from the local binder and checks overlay permission. If layoutRes
 * holds a nonzero trash layout resource, it builds a full-screen, untouchable, initially invisible
 * trash layout. It then adds that layout as a bubble and hands it to the shared trash manager,
 * which becomes the service's coordinator. The bound flag follows connect and disconnect, and one
 * manager is shared through the builder's static instance.
 */
package app.bubbles;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;
import com.dalvilio.gamerbubbles.bubbles.BubbleTrashLayout;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;

import java.util.List;

public class BubbleServiceManager {
   /**
    * Null until the connection callback runs; callers such as the crosshair click listener check
    * for it.
    */
   public MyBubblesService service;
   public int layoutRes;
   /**
    * Set true at the end of the connect callback, whether or not overlay permission was granted.
    */
   public boolean bound;
   public Context context;
   public static BubbleServiceManager instance;

   public BubbleServiceManager(Context context) {
      this.context = context;
   }

   /**
    * Returns null, not an empty list, while no service has connected.
    */
   public List<BubbleLayout> getBubbles() {
      MyBubblesService myBubblesService = this.service;
      return myBubblesService != null ? myBubblesService.bubbles : null;
   }

   public ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder iBinder) {
         MyBubblesService.LocalBinder binder = (MyBubblesService.LocalBinder)iBinder;
         service = binder.outer;
         int sdkInt = Build.VERSION.SDK_INT;
         boolean hasOverlayPermissions = false;
         // From API 23 the settings call decides; before that the permission is checked like any
         // other.
         if (sdkInt >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
               hasOverlayPermissions = true;
            }
         } else {
            if (context.checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") == PackageManager.PERMISSION_GRANTED) {
               hasOverlayPermissions = true;
            }
         }
         // Without permission the service is still recorded and bound is still set, but no trash
         // is created.
         if (hasOverlayPermissions) {
            MyBubblesService bubblesService = service;
            int trashLayoutRes = layoutRes;
            // Set up the trash overlay only when a layout for it was given
            if (trashLayoutRes != 0) {
               (bubblesService.trashLayout = new BubbleTrashLayout(bubblesService.context)).setWindowManager(bubblesService.windowManager);
               BubbleView trashView = bubblesService.trashLayout;
               // System overlay window before API 26, application overlay from API 26 on
               WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                       WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                       sdkInt < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
                               : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                       WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                               | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                       PixelFormat.TRANSLUCENT);
               // The full-screen trash window sits at the origin, so its child icon's position is
               // also a screen position.
               params.x = 0;
               params.y = 0;
               trashView.setViewParams(params);
               // isInTrash returns false for every bubble while this layout is not VISIBLE.
               bubblesService.trashLayout.setVisibility(View.INVISIBLE);
               LayoutInflater.from(bubblesService).inflate(trashLayoutRes, bubblesService.trashLayout, true);
               // The empty type matches none of the type strings that start a reading.
               bubblesService.addBubble(bubblesService.trashLayout, "", null, 0, 1.0F);
               // The builder returns the one shared trash manager pointed at this service, so a
               // later connection reuses it with the new window manager and layout.
               BubbleTrashManager.TrashHelperBuilder builder = new BubbleTrashManager.TrashHelperBuilder(bubblesService);
               WindowManager windowManager = bubblesService.getWindowManager();
               BubbleTrashManager trashManager = builder.helper;
               trashManager.windowManager = windowManager;
               trashManager.trashLayout = bubblesService.trashLayout;
               bubblesService.layoutCoordinator = trashManager;
            }
         }
         bound = true;
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         bound = false;
      }
   };

   public static class ManagerBuilder {
      public BubbleServiceManager instance;

      public ManagerBuilder(Context context) {
         // Only the first context is kept; later builders get the existing manager even when given
         // another context.
         if (BubbleServiceManager.instance == null) {
            BubbleServiceManager.instance = new BubbleServiceManager(context);
         }
         instance = BubbleServiceManager.instance;
      }
   }
}
