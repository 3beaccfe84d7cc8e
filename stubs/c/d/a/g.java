/*
 * Stand-in for IndicatorSeekBar's seek parameters (the library is not served): a is the progress.
 */
package c.d.a;

public class g {
    public int a;

    public g(int progress) {
        a = progress;
    }
}
