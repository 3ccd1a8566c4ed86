/*
 * Stand-in for the multidex library's MultiDex: install does nothing on this platform.
 */
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
