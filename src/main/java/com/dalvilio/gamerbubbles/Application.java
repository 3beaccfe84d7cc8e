package com.dalvilio.gamerbubbles;

import androidx.multidex.MultiDex;

/**
 * Application subclass whose only job is handing its context to MultiDex.install once at process
 * start.
 */
public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
