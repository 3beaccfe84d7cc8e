/*
 * Exercises MainActivity and hosts helpers that the other screen tests import. build and
 * destroyBuilt give every built activity a matching destroy at the end of the test. tapText clicks
 * a label by its text, and idle advances the paused main looper. Before each test, the manager
 * singleton is cleared and a battery reading is supplied, because the screen shows a temperature.
 * The tests cover the trainer overlay, RAM and temperature readings, the overlay permission flow,
 * the crosshair picker and the VIP screen.
 */
package com.dalvilio.gamerbubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bubbles.BubbleServiceManager;

import com.suke.widget.SwitchButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void freshManagerAndABattery() {
        // Clears the static singleton so a manager left by an earlier test does not carry its
        // state into this one.
        BubbleServiceManager.instance = null;
        // Sticky, so a receiver that registers later still gets it at once. The 352 shows as "35".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 352));
    }

    @After
    public void destroyTheScreens() {
        destroyBuilt();
    }

    /** The activities that the running test built. */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    /** Builds and sets up the activity, to be destroyed by destroyBuilt when the test ends. */
    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        built.add(controller);
        return controller;
    }

    /** Destroys each activity that the test built and left, so its onDestroy stops what it started. */
    public static void destroyBuilt() {
        for (ActivityController<?> controller : built) {
            // Activities the test already destroyed, as the readings test does, are skipped.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        built.clear();
    }

    static MainActivity launch() {
        return build(MainActivity.class, null).get();
    }

    /** Taps the view in the tree that shows the text, as a user taps a label. */
    static boolean tapText(View view, CharSequence text) {
        // Depth-first search. The first view whose text matches gets the click, and its
        // performClick result is returned, which is false when it has no click listener.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void skipHidesTrainerForGoodAndBackThenClosesTheScreen() {
        MainActivity main = launch();
        View trainer = main.findViewById(R.id.trainerRl);
        assertEquals(View.VISIBLE, trainer.getVisibility());
        // Skip sits inside the trainer, and tapText returns true only if that view had a click
        // listener.
        assertTrue(tapText(trainer, main.getString(R.string.skip)));
        assertEquals(View.GONE, trainer.getVisibility());
        assertTrue(prefs.getBoolean("trained", false));

        // A new launch reads the saved "trained" flag and starts with the trainer already gone.
        MainActivity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.trainerRl).getVisibility());
        again.onBackPressed();
        // With no trainer left to hide, back closes the screen.
        assertTrue(again.isFinishing());
    }

    @Test
    public void backHidesTrainer() {
        MainActivity main = launch();
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.trainerRl).getVisibility());
        assertTrue(prefs.getBoolean("trained", false));
    }

    @Test
    public void showsRamInUseAndBatteryTemperatureEverySecond() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MiB into bytes: 4096 MiB total with 1024 free is (4096 − 1024) /
        // 4096 = 75 percent in use.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryInfo(memory);

        ActivityController<MainActivity> controller = build(MainActivity.class, null);
        MainActivity main = controller.get();
        // Waits in real time and then runs the main looper briefly, so the first reading has been
        // taken and shown before the check.
        Thread.sleep(300);
        idle(10);
        TextView ram = main.findViewById(R.id.ram_tv_main);
        assertEquals("75", ram.getText().toString());
        assertEquals("35", ((TextView) main.findViewById(R.id.temp_tv_main)).getText().toString());

        memory.availMem = 2048L << 20;
        shadowOf(manager).setMemoryInfo(memory);
        Thread.sleep(1100);
        idle(10);
        // 2048 free of 4096 gives 50, showing the value is taken again within about a second.
        assertEquals("50", ram.getText().toString());

        // Once the screen is gone, its readings stop.
        controller.destroy();
        memory.availMem = 3072L << 20;
        shadowOf(manager).setMemoryInfo(memory);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 402));
        Thread.sleep(1100);
        idle(10);
        // Had updates continued, 3072 free of 4096 would show 25 and the 402 reading would show
        // 40.
        assertEquals("50", ram.getText().toString());
        assertEquals("35", ((TextView) main.findViewById(R.id.temp_tv_main)).getText().toString());
    }

    @Test
    public void featureCardAsksForOverlayPermissionAndTurnsOnItsOwnFeature() {
        MainActivity main = launch();
        SwitchButton[] switches = {main.fpsSwitch, main.crosshairSwitch, main.tempSwitch, main.ramSwitch};
        for (SwitchButton button : switches) {
            // All four switches are disabled until the overlay permission is granted.
            assertFalse(button.isEnabled());
        }
        main.findViewById(R.id.ram_cv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Intent asked = request.intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The request names this app's own package, so the settings screen opens on it.
        assertEquals("package:com.dalvilio.gamerbubbles", asked.getDataString());
        assertEquals(2323, request.requestCode);

        // Back without the permission: nothing changes.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertFalse(main.ramSwitch.isEnabled());
        assertFalse(prefs.getBoolean("ram_state", false));
        // No service has been bound yet.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        for (SwitchButton button : switches) {
            assertTrue(button.isEnabled());
        }
        // Only the tapped card's feature is turned on; the temperature one stays off.
        assertTrue(prefs.getBoolean("ram_state", false));
        assertFalse(prefs.getBoolean("temp_state", false));
        // Exactly one service binding follows the grant.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void crosshairArrowsStepAndWrapAndTheChoiceIsKept() {
        MainActivity main = launch();
        assertEquals(4, main.crosshairIcons.size());
        View right = main.findViewById(R.id.ch_button_right);
        View left = main.findViewById(R.id.ch_button_left);
        // Starting from 0, right steps to 1, 2, 3 and then wraps to 0. From 0, left wraps to 3,
        // then goes to 2.
        int[] expected = {1, 2, 3, 0};
        for (int no : expected) {
            right.performClick();
            assertEquals(no, prefs.getInt("crosshair_no", -1));
            // The image shows the drawable created from the icon resource at the saved index.
            assertEquals((int) main.crosshairIcons.get(no), shadowOf(main.crosshairImage.getDrawable()).getCreatedFromResId());
        }
        left.performClick();
        assertEquals(3, prefs.getInt("crosshair_no", -1));
        left.performClick();
        assertEquals(2, prefs.getInt("crosshair_no", -1));

        MainActivity again = launch();
        // A fresh screen restores index 2 from preferences.
        assertEquals((int) again.crosshairIcons.get(2), shadowOf(again.crosshairImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vipViewOpensTitledVipScreenWhoseUpGoesBack() {
        MainActivity main = launch();
        assertTrue(tapText(main.findViewById(R.id.csl), main.getString(R.string.vip_label)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AddonsVip.class.getName(), opened.getComponent().getClassName());
        // The VIP screen is built from the intent MainActivity started, as the system would do.
        AddonsVip vip = build(AddonsVip.class, opened).get();
        assertEquals("VIP", vip.getSupportActionBar().getTitle().toString());
        // The home (up) item finishes the screen.
        assertTrue(shadowOf(vip).clickMenuItem(android.R.id.home));
        assertTrue(vip.isFinishing());
    }
}
