/*
 * Stand-in for IndicatorSeekBar's seek parameters (the library is not served).
 */
package com.warkiz.widget;

public class SeekParams {
    /**
     * Progress only; the library's SeekParams also holds fromUser.
     */
    public int progress;

    public SeekParams(int progress) {
        this.progress = progress;
    }
}
