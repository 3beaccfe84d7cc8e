package com.dalvilio.gamerbubbles;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SplashDelayRunnable;

/**
 * Launcher activity: shows the splash, starts GamerAddonsService and, after the splash delay,
 * opens MainActivity, or Kilitle when the app is not unlocked.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        startService(new Intent(this, GamerAddonsService.class));
        // A missing key counts as unlocked, so a fresh install goes on to MainActivity rather than
        // Kilitle.
        boolean unlocked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("unlocked", true);
        // The delay runs on its own thread so onCreate returns and the splash can draw.
        new Thread(new SplashDelayRunnable(this, false, unlocked)).start();
    }
}
