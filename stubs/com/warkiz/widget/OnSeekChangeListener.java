/*
 * Stand-in for IndicatorSeekBar's seek listener (the library is not served).
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onStopTrackingTouch(IndicatorSeekBar seekBar);

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);
}
