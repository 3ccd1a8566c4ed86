/*
 * Stand-in for the multidex library, under the short name the app calls: install does nothing on
 * this platform.
 */
package c.p;

import android.content.Context;

public class a_2 {

    public static void c(Context context) {
    }
}
