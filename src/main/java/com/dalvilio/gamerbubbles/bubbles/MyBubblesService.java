/*
 * Bound service that owns the bubble overlay: it hands out a binder exposing itself and queues
 * bubble add and remove work on the main thread. Callers on any thread can use addBubble and
 * removeBubble, as both wrap the work in a runnable posted to a main-looper handler. The window
 * manager is fetched lazily from the service's own context.
 */
package com.dalvilio.gamerbubbles.bubbles;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.bubbles.BubbleAddRunnable;
import app.bubbles.BubbleRemoveRunnable;
import app.bubbles.BubbleTrashManager;
import app.bubbles.BubbleView;

import java.util.ArrayList;
import java.util.List;

public class MyBubblesService extends Service {
	
	public Context context;
	public BubbleTrashLayout trashLayout;
	public ImageView icon;
	public TextView label;
	public WindowManager windowManager;
    public BubbleTrashManager layoutCoordinator;
	public List<BubbleLayout> bubbles = new ArrayList<BubbleLayout>();

    /**
     * Returns at once; BubbleAddRunnable runs later on the main thread with the given layout,
     * scale, type, images and index.
     */
    public final void addBubble(final BubbleView layout, final String type, final List<Integer> images, final int imageIndex, final float scale) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new BubbleAddRunnable(this, layout, scale, type, images, imageIndex);
        mainHandler.post(myRunnable);
    }
	
	public MyBubblesService() { }

	  /**
	   * Posts a BubbleRemoveRunnable for the layout on the main thread. BubbleLayout calls it when
	   * a bubble is dropped in the trash.
	   */
	  public void removeBubble(BubbleLayout layout) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new BubbleRemoveRunnable(this, layout);
        mainHandler.post(myRunnable);
    }

    public class LocalBinder extends Binder {
        /**
         * Lets a bound client reach this service instance through the binder returned by onBind.
         */
        public MyBubblesService outer = MyBubblesService.this;
    }

	public LocalBinder binder = new LocalBinder();

	public final WindowManager getWindowManager() {
        // Fetched on first use and cached, so every call after the first returns the same manager.
        if (windowManager == null) {
            windowManager = (WindowManager) MyBubblesService.this.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
	
	

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same LocalBinder instance, created with the service.
		context = this;
		
		return this.binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
