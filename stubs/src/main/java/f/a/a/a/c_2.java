/*
 * Stand-in for the crash-reporting framework's entry point, under the short name the app calls:
 * a(Context, kits) starts nothing; nothing is sent anywhere.
 */
package f.a.a.a;

import android.content.Context;

public class c_2 {

    public static void a(Context context, i_2[] kits) {
    }
}
