/*
 * Lets the user set the crosshair scale and the scale of the other bubbles with two seek bars
 * whose progress is the scale times 100. Dragging updates the inherited scale field and the
 * preview and marks the screen changed; releasing saves the value to prefs, where toggleBubble
 * reads it. Going back then either asks MainActivity to rebind or schedules StartOverlayRunnable.
 */
package com.dalvilio.gamerbubbles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.listeners.BaseSettingsActivity;
import app.listeners.StartOverlayRunnable;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class Settings extends BaseSettingsActivity {
    /**
     * Set by either seek bar while dragging; decides which path onBackPressed takes.
     */
    public boolean changed = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The rebind path needs MainActivity.instance, which MainActivity.onCreate sets.
        if (changed) {
            // After a change the bubbles are rebound so they are rebuilt at the new scale.
            MainActivity.instance.bindBubbleService();
        } else {
            // With no change, only StartOverlayRunnable runs, 200 ms after the back press.
            new Handler().postDelayed(StartOverlayRunnable.instance, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final IndicatorSeekBar seekBarCh = (IndicatorSeekBar) findViewById(R.id.ch_SeekBar);
        final IndicatorSeekBar seekBarOther = (IndicatorSeekBar) findViewById(R.id.other_SeekBar);


        final ImageView cHairPreview = (ImageView) findViewById(R.id.iv_ch);
        final RelativeLayout bubbles = (RelativeLayout) findViewById(R.id.rl_other);

        // Progress is scale × 100: the crosshair default 0.8 puts the bar at 80.
        seekBarCh.setProgress(crosshairScale * 100);
        seekBarOther.setProgress(bubbleScale * 100);

        cHairPreview.setScaleX(crosshairScale);
        cHairPreview.setScaleY(crosshairScale);
        bubbles.setScaleX(bubbleScale);
        bubbles.setScaleY(bubbleScale);

        seekBarCh.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Saved only on release: a progress of 65 stores 0.65 under ch_scale_factor, the
                // key toggleBubble reads for the crosshair.
                float scratch = seekBar.getProgressFloat()/ 100;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat("ch_scale_factor", scratch);
                editor.apply();
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Live preview only; nothing is saved until the touch ends.
                float scratch = (float) seekParams.progress / 100;
                crosshairScale = scratch;
                cHairPreview.setScaleX(scratch);
                cHairPreview.setScaleY(scratch);
                changed = true;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        seekBarOther.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Stored under scale_factor, which toggleBubble uses for every bubble that is not
                // the crosshair.
                float scratch = seekBar.getProgressFloat()/ 100;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat("scale_factor", scratch);
                editor.apply();
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Scales the whole group of sample bubbles at once.
                float scratch = (float) seekParams.progress / 100;
                bubbleScale = scratch;
                bubbles.setScaleX(scratch);
                bubbles.setScaleY(scratch);
                changed = true;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

}
