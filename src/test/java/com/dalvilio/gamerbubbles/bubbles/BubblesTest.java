/*
 * These tests drive the overlay bubbles end to end under Robolectric. grantAndBind clears the two
 * bubble manager singletons and grants overlay permission. It pauses Choreographer at 16 ms
 * frames, feeds in battery and memory readings, creates and binds MyBubblesService, and registers
 * that service's binder so the activity's bindService reaches the same instance. Each test builds
 * MainActivity, toggles its SwitchButtons, and moves time only by idling the main looper in
 * frame-sized steps. It then checks window params, texts, preferences and toasts. The public
 * static helpers let other tests reuse the same setup and teardown.
 */
package com.dalvilio.gamerbubbles.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.bubbles.BubbleServiceManager;
import app.bubbles.BubbleTrashManager;

import com.dalvilio.gamerbubbles.MainActivity;
import com.dalvilio.gamerbubbles.MainActivityTest;
import com.dalvilio.gamerbubbles.R;
import com.suke.widget.SwitchButton;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The bubbles, with the overlay permission granted and the bubble service bound. */
@RunWith(RobolectricTestRunner.class)
public class BubblesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MyBubblesService service;

    @Before
    public void setUp() {
        service = grantAndBind(app);
    }

    @After
    public void bubblesOffAndScreensDestroyed() {
        removeBubblesAndDestroyTheScreens(service);
    }

    /** Removes the bubbles that a test left on, as the trash does, then destroys its activities. */
    public static void removeBubblesAndDestroyTheScreens(MyBubblesService service) {
        // Iterates over a copy, so the loop does not depend on what removeBubble does to
        // service.bubbles.
        for (BubbleLayout bubble : new ArrayList<>(service.bubbles)) {
            service.removeBubble(bubble);
        }
        // Lets the removals run on the looper before the activities are destroyed.
        idle(1000);
        MainActivityTest.destroyBuilt();
    }

    /** The phone's side: overlay permission, a 60 Hz display, battery, memory, the bound service. */
    public static MyBubblesService grantAndBind(Application app) {
        // Clears the singletons so each test gets fresh managers rather than ones left by an
        // earlier test.
        BubbleServiceManager.instance = null;
        BubbleTrashManager.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        // A 60 Hz display: the display's frames come only as the clock passes them.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 352));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With 4096 MiB in total and 1024 MiB free, (4096 - 1024) / 4096 = 75% of memory is in
        // use, which the RAM bubble shows as 75.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MyBubblesService service = Robolectric.buildService(MyBubblesService.class).create().bind().get();
        // bindService for MyBubblesService then connects with this instance's binder, so the
        // activity and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyBubblesService.class), service.binder);
        return service;
    }

    public static MainActivity launch() {
        // Built with a null intent. The 600 ms idle lets the binding and the activity's delayed
        // setup run.
        MainActivity main = MainActivityTest.build(MainActivity.class, null).get();
        idle(600);
        return main;
    }

    /** Lets ms pass, a display frame every frameMs. */
    private static void frames(long ms, long frameMs) {
        // Steps in whole frames, so the total can exceed ms by up to frameMs - 1. For example,
        // frames(1600, 33) runs 49 steps, which is 1617 ms.
        for (long t = 0; t < ms; t += frameMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMs));
        }
    }

    public static void idle(long ms) {
        frames(ms, 16);
    }

    /** Turns a switch as a tap does, and lets its animation end. */
    public static BubbleLayout switchOn(MyBubblesService service, SwitchButton button) {
        // The new bubble is expected at index before, that is, appended at the end. If the toggle
        // turned the switch off, get(before) throws IndexOutOfBoundsException.
        int before = service.bubbles.size();
        button.toggle();
        idle(1000);
        return service.bubbles.get(before);
    }

    public static void touch(View view, int action, float x, float y) {
        // Down time is 0, and x and y serve as the event coordinates. drag therefore reads its
        // move coordinates as offsets from the down point at 0,0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static TextView value(BubbleLayout bubble) {
        return bubble.findViewById(R.id.tv_value);
    }

    private static void drag(BubbleLayout bubble, float dx, float dy) {
        // No ACTION_UP is sent, so callers can check the bubble mid-drag and end the drag
        // themselves.
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
        idle(200);
        touch(bubble, MotionEvent.ACTION_MOVE, dx, dy);
    }

    @Test
    public void boundServiceAddsHiddenTrashThenRestoresTheSwitches() {
        // The switch is still off after 100 ms and on after 1000 ms in total, so the stored state
        // is restored some time in between.
        prefs.edit().putBoolean("temp_state", true).commit();
        MainActivity main = MainActivityTest.build(MainActivity.class, null).get();
        idle(100);
        BubbleTrashLayout trash = service.trashLayout;
        assertTrue(trash.isAttachedToWindow());
        assertEquals(View.INVISIBLE, trash.getVisibility());
        // The trash holds a single child, its icon, which later tests read with getChildAt(0).
        assertEquals(1, trash.getChildCount());
        assertEquals(trash, service.layoutCoordinator.trashLayout);
        assertFalse(main.tempSwitch.isChecked());
        idle(900);
        assertTrue(main.tempSwitch.isChecked());
        assertFalse(main.fpsSwitch.isChecked());
    }

    @Test
    public void fpsBubbleCountsTheDisplayFramesAndGoesWhenSwitchedOff() {
        MainActivity main = launch();
        BubbleLayout fps = switchOn(service, main.fpsSwitch);
        WindowManager.LayoutParams params = fps.getViewParams();
        // The size is 100 dp rounded to whole pixels. For example, at density 1.5 it is 150.5,
        // which truncates to 150.
        int size = (int) (app.getResources().getDisplayMetrics().density * 100 + 0.5f);
        assertEquals(size, params.width);
        assertEquals(size, params.height);
        assertEquals(Gravity.START | Gravity.TOP, params.gravity);
        // With no saved position, the FPS bubble starts at 50,50.
        assertEquals(50, params.x);
        assertEquals(50, params.y);
        assertEquals(0.5f, fps.findViewById(R.id.rl).getScaleX(), 0.001f);
        assertTrue(prefs.getBoolean("fps_state", false));

        // 1600 ms in 16 ms steps lets the bubble see frames at the display's pace.
        frames(1600, 16);
        assertEquals("60\nFPS", value(fps).getText().toString());
        // Every other frame missed.
        frames(1600, 33);
        assertEquals("30\nFPS", value(fps).getText().toString());

        main.fpsSwitch.toggle();
        idle(1000);
        assertFalse(fps.isAttachedToWindow());
        assertTrue(service.bubbles.isEmpty());
        assertFalse(prefs.getBoolean("fps_state", true));
        // Its frame counter stops with it.
        frames(1600, 16);
        // After removal the text keeps its last value, 30, even while more frames pass.
        assertEquals("30\nFPS", value(fps).getText().toString());
    }

    @Test
    public void ramAndTemperatureBubblesShowTheirReadings() throws Exception {
        MainActivity main = launch();
        BubbleLayout ram = switchOn(service, main.ramSwitch);
        BubbleLayout temp = switchOn(service, main.tempSwitch);
        Thread.sleep(300);
        idle(16);
        // 75 is the used share of memory from grantAndBind, and 35 is the temperature reading 352
        // in tenths of a degree.
        assertEquals("75\nRAM", value(ram).getText().toString());
        assertEquals("35\n\u00b0C", value(temp).getText().toString());
        assertEquals(Gravity.START | Gravity.TOP, ram.getViewParams().gravity);
        // TEMP is anchored to the END edge, so its x of 200 counts from the right side of the
        // screen.
        assertEquals(Gravity.END | Gravity.TOP, temp.getViewParams().gravity);
        assertEquals(200, temp.getViewParams().x);

        // Switched off, they stop reading.
        main.ramSwitch.toggle();
        main.tempSwitch.toggle();
        idle(1000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = 2048L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 402));
        // The new figures would read 50 RAM ((4096 - 2048) / 4096) and 40 °C, so the unchanged
        // texts show that the removed bubbles no longer update.
        Thread.sleep(1100);
        idle(16);
        assertEquals("75\nRAM", value(ram).getText().toString());
        assertEquals("35\n\u00b0C", value(temp).getText().toString());
    }

    @Test
    public void crosshairBubbleShowsThePickedCrosshair() {
        // Crosshair number 2 picks crosshairIcons index 2, and the scale factor 0.6 appears as the
        // rl view's scale.
        prefs.edit().putInt("crosshair_no", 2).putFloat("ch_scale_factor", 0.6f).commit();
        MainActivity main = launch();
        BubbleLayout crosshair = switchOn(service, main.crosshairSwitch);
        ImageView image = crosshair.findViewById(R.id.crosshair_iv);
        assertEquals((int) main.crosshairIcons.get(2), shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, crosshair.getViewParams().gravity);
        assertEquals(0, crosshair.getViewParams().x);
        assertEquals(0.6f, crosshair.findViewById(R.id.rl).getScaleX(), 0.001f);

        // The right button advances to index 3 and changes the image of the bubble already
        // showing.
        main.findViewById(R.id.ch_button_right).performClick();
        assertEquals((int) main.crosshairIcons.get(3), shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggedBubbleFollowsTheFingerAndComesBackWhereItWasDropped() {
        MainActivity main = launch();
        BubbleLayout fps = switchOn(service, main.fpsSwitch);
        drag(fps, 30, 40);
        // The drag starts at the default 50,50, so the offset 30,40 moves the bubble to 80,90.
        assertEquals(80, fps.getViewParams().x);
        assertEquals(90, fps.getViewParams().y);
        assertEquals(View.VISIBLE, service.trashLayout.getVisibility());
        touch(fps, MotionEvent.ACTION_UP, 30, 40);
        // After the drop the trash is GONE, while at bind time it was INVISIBLE.
        assertEquals(View.GONE, service.trashLayout.getVisibility());
        assertEquals(80, prefs.getInt("fps_pos_x", 0));
        assertEquals(90, prefs.getInt("fps_pos_y", 0));

        main.fpsSwitch.toggle();
        idle(1000);
        // The reopened bubble takes the position saved under fps_pos_x and fps_pos_y.
        BubbleLayout again = switchOn(service, main.fpsSwitch);
        assertEquals(80, again.getViewParams().x);
        assertEquals(90, again.getViewParams().y);

        // The TEMP bubble stands from the right edge: its x is negated while dragging.
        BubbleLayout temp = switchOn(service, main.tempSwitch);
        drag(temp, 30, 0);
        touch(temp, MotionEvent.ACTION_UP, 30, 0);
        // Because x is negated while dragging, 200 - 30 = 170.
        assertEquals(170, temp.getViewParams().x);
        assertEquals(170, prefs.getInt("temp_pos_x", 0));
    }

    @Test
    public void bubbleDroppedInTheTrashIsRemovedAndItsSwitchTurnsOff() {
        MainActivity main = launch();
        BubbleLayout fps = switchOn(service, main.fpsSwitch);
        View icon = service.trashLayout.getChildAt(0);
        // The icon's centre minus half the bubble's width is the x that centres the bubble on the
        // icon. The drag subtracts the start position 50 and lands 3 and 2 pixels off, so the
        // asserts show the snap.
        int overX = icon.getLeft() + icon.getWidth() / 2 - fps.getWidth() / 2;
        int overY = icon.getTop() + icon.getHeight() / 2 - fps.getHeight() / 2;
        drag(fps, overX - 50 + 3, overY - 50 - 2);
        // Over the trash the bubble snaps onto its centre.
        assertEquals(overX, fps.getViewParams().x);
        assertEquals(overY, fps.getViewParams().y);
        assertTrue(service.trashLayout.magnetized);
        touch(fps, MotionEvent.ACTION_UP, overX - 50, overY - 50);
        idle(1000);
        assertFalse(fps.isAttachedToWindow());
        assertTrue(service.bubbles.isEmpty());
        assertFalse(main.fpsSwitch.isChecked());
        assertEquals(View.GONE, service.trashLayout.getVisibility());
        // A missing key returns -1 here, so the trashed bubble's saved position was removed.
        assertEquals(-1, prefs.getInt("fps_pos_x", -1));
    }

    @Test
    public void crosshairDraggedOverTheTrashSnapsOntoItsCentre() {
        MainActivity main = launch();
        BubbleLayout crosshair = switchOn(service, main.crosshairSwitch);
        View icon = service.trashLayout.getChildAt(0);
        // The crosshair's window is centred, so its x counts from the middle of the screen.
        int overX = icon.getLeft() + icon.getWidth() / 2 - service.trashLayout.getWidth() / 2;
        int overY = icon.getTop() + icon.getHeight() / 2 - crosshair.getHeight() / 2;
        // The crosshair starts at x 0, so dx is overX + 3. Its current y is subtracted so that it
        // lands 2 pixels above overY.
        drag(crosshair, overX + 3, overY - crosshair.getViewParams().y - 2);
        assertEquals(overX, crosshair.getViewParams().x);
        assertEquals(overY, crosshair.getViewParams().y);
    }

    @Test
    public void shortPressShowsTheBubblesName() {
        MainActivity main = launch();
        BubbleLayout ram = switchOn(service, main.ramSwitch);
        touch(ram, MotionEvent.ACTION_DOWN, 0, 0);
        // A down followed by an up 50 ms later, with no move, counts as a short press and shows
        // the bubble's name as a toast.
        idle(50);
        touch(ram, MotionEvent.ACTION_UP, 0, 0);
        assertEquals("RAM Meter", ShadowToast.getTextOfLatestToast());
    }
}
