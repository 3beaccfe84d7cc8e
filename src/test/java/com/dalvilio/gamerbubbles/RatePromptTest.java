/*
 * Covers the rating panel that MainActivity shows from the "apprater" preferences. Each launch
 * adds to launch_count, and the third launch opens the panel. Rate opens the store page, or copies
 * the link when nothing can show it. Remind resets the count, and No stops counting for good. Rate
 * and No both set dontshowagain.
 */
package com.dalvilio.gamerbubbles;

import static com.dalvilio.gamerbubbles.MainActivityTest.idle;
import static com.dalvilio.gamerbubbles.MainActivityTest.launch;
import static com.dalvilio.gamerbubbles.MainActivityTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A separate preference file from the default one, holding launch_count and dontshowagain.
     */
    private final SharedPreferences rater = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);

    @Before
    public void aBattery() {
        // MainActivity shows a battery temperature, so a sticky reading is supplied before each
        // launch.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 352));
    }

    @After
    public void destroyTheScreens() {
        MainActivityTest.destroyBuilt();
    }

    /** Opens the panel through the rateNow view and taps one of its buttons. */
    private MainActivity tapInPanel(int button) {
        MainActivity main = launch();
        // Tapping the rate label opens the panel at any launch count, so each button can be tried
        // on a first launch.
        assertTrue(tapText(main.findViewById(R.id.csl), main.getString(R.string.rate)));
        // Lets the main looper run the work that shows the popup.
        idle(10);
        assertTrue(main.ratePopup.isShowing());
        main.ratePopup.getContentView().findViewById(button).performClick();
        // Each button closes the panel.
        assertFalse(main.ratePopup.isShowing());
        return main;
    }

    @Test
    public void thirdLaunchOpensThePanel() {
        // On the first launch no panel is ever made, so the field stays null.
        assertNull(launch().ratePopup);
        MainActivity second = launch();
        // Gives any delayed display time to run, so a null here means the panel did not come, not
        // that it came late.
        idle(300);
        assertNull(second.ratePopup);
        assertEquals(2, rater.getLong("launch_count", 0));
        MainActivity third = launch();
        idle(300);
        assertEquals(3, rater.getLong("launch_count", 0));
        assertTrue(third.ratePopup.isShowing());
    }

    @Test
    public void rateOpensTheStorePageAndStopsThePrompt() {
        tapInPanel(R.id.rate);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE, opened.getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void rateWithNoStoreCopiesTheLink() {
        // Now no activity resolves the store intent, so the app takes its fallback path.
        shadowOf(app).checkActivities(true);
        tapInPanel(R.id.rate);
        assertEquals("Play store or webview not found! Link copied!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(STORE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The prompt is switched off even when the store could not be opened.
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void remindStartsTheCountAgain() {
        // A count of 5 shows that Remind sets the count to 0 rather than lowering it by one.
        rater.edit().putLong("launch_count", 5).commit();
        tapInPanel(R.id.remind);
        assertEquals(0, rater.getLong("launch_count", -1));
        assertFalse(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void noStopsCountingLaunches() {
        tapInPanel(R.id.no);
        assertTrue(rater.getBoolean("dontshowagain", false));
        long count = rater.getLong("launch_count", 0);
        launch();
        idle(300);
        // A further launch leaves the count where it was once counting has stopped.
        assertEquals(count, rater.getLong("launch_count", 0));
    }
}
