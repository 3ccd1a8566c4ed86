/*
 * Stand-in for the support library's context compat class, under the short name the app calls:
 * the permission check, handed on to the context.
 */
package c.h.f;

import android.content.Context;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
