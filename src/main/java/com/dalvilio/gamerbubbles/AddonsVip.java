package com.dalvilio.gamerbubbles;

import android.os.Bundle;

import app.listeners.BaseSettingsActivity;

/**
 * VIP screen opened from the main screen.
 */
public class AddonsVip extends BaseSettingsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tests expect an action bar titled VIP whose Up button finishes this screen.
        setContentView(R.layout.activity_addons_vip);
    }
}
