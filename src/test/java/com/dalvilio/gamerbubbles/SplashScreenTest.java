/*
 * These tests start the app from its launcher intent under Robolectric and check which screen the
 * splash opens. launch builds the launcher activity with MainActivityTest.build and asserts that
 * GamerAddonsService was the next started service. It then polls the application's
 * started-activity queue in real time and returns the first activity found. start feeds in a
 * battery reading and memory figures, follows the splash into MainActivity, draws the built screen
 * into a bitmap and saves it as a PNG. lockedAppOpensLockScreen stores "unlocked" as false and
 * expects the splash to lead to Kilitle.
 */
package com.dalvilio.gamerbubbles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher builds SplashScreen, the splash runs out and opens the next screen.
 * `mvn -B test -Dtest=SplashScreenTest#start` writes target/start.png of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Builds the launcher activity and waits for the activity that the splash opens. */
    static Intent launch(Application app) throws InterruptedException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivityTest.build(SplashScreen.class, launcher);
        // getNextStartedService takes the next queued service intent. If the splash started no
        // service it returns null, and getComponent then throws.
        assertEquals(GamerAddonsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent next = null;
        // Tries 100 times at 100 ms of wall-clock sleep, about ten seconds. If nothing was
        // started, it returns null and the caller fails on getComponent.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @After
    public void destroyTheScreens() {
        MainActivityTest.destroyBuilt();
    }

    @Test
    public void start() throws Exception {
        // What a phone provides: a battery reading and memory figures.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 352);
        // The broadcast is sticky, so a receiver registered later still gets it. The temperature
        // extra is in tenths of a degree, so 352 is shown as 35 °C.
        app.sendStickyBroadcast(battery);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 << 20 bytes is 4 GiB in total, with 1 GiB (1024 << 20) available.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Intent next = launch(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = MainActivityTest.build(MainActivity.class, next).get();
        // Gives the activity wall-clock time and then 100 ms of main-looper time, so pending posts
        // run and the decor view is laid out before it is measured.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View root = main.getWindow().getDecorView();
        // createBitmap throws if the width or height is 0, so this depends on the layout above
        // having happened.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory. FileOutputStream throws if target/ does
        // not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument has no effect on PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getLocalClassName() + ", screenshot: target/start.png");
    }

    @Test
    public void lockedAppOpensLockScreen() throws Exception {
        // commit writes synchronously, so the flag is stored before the splash reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("unlocked", false).commit();
        assertEquals(Kilitle.class.getName(), launch(app).getComponent().getClassName());
    }
}
