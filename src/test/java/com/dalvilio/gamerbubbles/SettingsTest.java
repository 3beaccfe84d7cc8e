/*
 * Checks the Settings screen against a live RAM bubble. Setup grants the overlay permission, binds
 * MyBubblesService, launches MainActivity and switches the RAM bubble on. Opening Settings hides
 * the bubbles about 200 ms later. Leaving without changes shows them again. Dragging a seek bar
 * scales its preview as it moves, and letting go saves progress / 100 as the scale. Leaving after
 * a change rebuilds the bubble at the new scale.
 */
package com.dalvilio.gamerbubbles;

import static com.dalvilio.gamerbubbles.bubbles.BubblesTest.idle;
import static com.dalvilio.gamerbubbles.bubbles.BubblesTest.launch;
import static com.dalvilio.gamerbubbles.bubbles.BubblesTest.switchOn;
import static com.dalvilio.gamerbubbles.bubbles.BubblesTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;
import com.dalvilio.gamerbubbles.bubbles.BubblesTest;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MyBubblesService service;
    private MainActivity main;
    private BubbleLayout ram;

    @Before
    public void bubbleShowing() {
        // The service is bound before launch so that switchOn can add the bubble through it.
        service = BubblesTest.grantAndBind(app);
        main = launch();
        ram = switchOn(service, main.ramSwitch);
    }

    @After
    public void bubblesOffAndScreensDestroyed() {
        // Removes the bubbles and destroys every built screen, so no bubble outlives the test.
        BubblesTest.removeBubblesAndDestroyTheScreens(service);
    }

    /** The settings view opens Settings, and the bubbles hide 200 ms later. */
    private Settings openSettings() {
        main.findViewById(R.id.settings_button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.class.getName(), opened.getComponent().getClassName());
        // 250 ms is past the 200 ms delay before the bubbles hide.
        idle(250);
        assertEquals(View.INVISIBLE, ram.getVisibility());
        // Built from the intent MainActivity started, so it is set up the same way as in the app.
        Settings settings = MainActivityTest.build(Settings.class, opened).get();
        idle(100);
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        return settings;
    }

    private static void dragTo(IndicatorSeekBar bar, int percent, boolean release) {
        // x lies at the given percent of the track between the paddings. With 10 px paddings on a
        // 220 px bar, 40 percent gives 10 + 200 × 0.4 = 90.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        float y = bar.getHeight() / 2f;
        // Pressing just inside the left padding and then moving makes this a drag, not a tap at
        // the target.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 1, y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        // Leaving out ACTION_UP keeps the drag going, which shows what changes before the bar is
        // released.
        if (release) {
            touch(bar, MotionEvent.ACTION_UP, x, y);
        }
    }

    @Test
    public void leavingUnchangedShowsTheBubblesAgain() {
        Settings settings = openSettings();
        IndicatorSeekBar crosshair = settings.findViewById(R.id.ch_SeekBar);
        IndicatorSeekBar others = settings.findViewById(R.id.other_SeekBar);
        // With nothing saved, the bars show 80 and 50.
        assertEquals(80, crosshair.getProgress());
        assertEquals(50, others.getProgress());
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        idle(250);
        assertEquals(View.VISIBLE, ram.getVisibility());
    }

    @Test
    public void draggingScalesThePreviewAndLettingGoSavesTheScale() {
        // A saved 0.7 puts the bar at 70.
        prefs.edit().putFloat("ch_scale_factor", 0.7f).commit();
        Settings settings = openSettings();
        IndicatorSeekBar crosshair = settings.findViewById(R.id.ch_SeekBar);
        assertEquals(70, crosshair.getProgress());
        dragTo(crosshair, 40, false);
        // The preview follows the drag at once. The 0.011 tolerance allows about one progress step
        // lost to touch-position rounding.
        assertEquals(0.4f, settings.findViewById(R.id.iv_ch).getScaleX(), 0.011f);
        // The saved value stays 0.7 until the drag ends.
        assertEquals(0.7f, prefs.getFloat("ch_scale_factor", 0), 0.001f);
        dragTo(crosshair, 40, true);
        // On release, the saved scale equals the bar's progress divided by 100.
        assertEquals(crosshair.getProgress() / 100f, prefs.getFloat("ch_scale_factor", 0), 0.001f);
        assertEquals(0.4f, prefs.getFloat("ch_scale_factor", 0), 0.011f);

        IndicatorSeekBar others = settings.findViewById(R.id.other_SeekBar);
        dragTo(others, 90, true);
        assertEquals(0.9f, settings.findViewById(R.id.rl_other).getScaleX(), 0.011f);
        assertEquals(0.9f, prefs.getFloat("scale_factor", 0), 0.011f);

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Leaves time for the service to rebind and rebuild its bubbles after the screen closes.
        idle(1500);
        // Rebound: the RAM bubble is built again, at the new scale.
        assertFalse(ram.isAttachedToWindow());
        // The rebuilt bubble is a new view, found first in the service's list.
        BubbleLayout rebuilt = service.bubbles.get(0);
        assertEquals("RAM", rebuilt.type);
        // The new view's inner rl layout carries the saved scale.
        assertEquals(prefs.getFloat("scale_factor", 0), rebuilt.findViewById(R.id.rl).getScaleX(), 0.001f);
    }
}
