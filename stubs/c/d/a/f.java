/*
 * Stand-in for IndicatorSeekBar's seek listener (the library is not served): a drag ended,
 * b progress while dragging, c drag started.
 */
package c.d.a;

import com.warkiz.widget.IndicatorSeekBar;

public interface f {
    void a(IndicatorSeekBar seekBar);

    void b(g seekParams);

    void c(IndicatorSeekBar seekBar);
}
