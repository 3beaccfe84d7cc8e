/*
 * IntentService that ignores every delivered intent, yet returns START_STICKY so the system
 * restarts it after killing it.
 */
package com.dalvilio.gamerbubbles;

import android.app.IntentService;
import android.content.Intent;

public class GamerAddonsService extends IntentService {
    @Override
    public void onHandleIntent(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        return START_STICKY;
    }

    public GamerAddonsService() {
        super("GamerAddonsService");
    }

}
