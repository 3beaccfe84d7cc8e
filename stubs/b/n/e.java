/*
 * Stand-in for the library class that the Application hands its context to at start; the
 * library is not served. It only keeps that context.
 */
package b.n;

import android.content.Context;

public class e {
    public static Context context;

    public static void e(Context context) {
        e.context = context;
    }
}
