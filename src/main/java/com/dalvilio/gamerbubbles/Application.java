package com.dalvilio.gamerbubbles;

import b.n.e;

/**
 * Application subclass whose only job is handing the application context to e.e once at process
 * start.
 */
public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        e.e(this);
    }
}
