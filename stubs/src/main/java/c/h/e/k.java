/*
 * Stand-in for the support library's task stack builder, under the short name the app calls:
 * hands every call on to android.app.TaskStackBuilder.
 */
package c.h.e;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class k {

    private final TaskStackBuilder builder;

    private k(Context context) {
        builder = TaskStackBuilder.create(context);
    }

    /** Creates a builder. */
    public static k a(Context context) {
        return new k(context);
    }

    /** Adds the parent stack of the given activity. */
    public k a(Class<?> activity) {
        builder.addParentStack(activity);
        return this;
    }

    /** Adds the next intent. */
    public k a(Intent intent) {
        builder.addNextIntent(intent);
        return this;
    }

    /** Pending intent for the whole stack. */
    public PendingIntent a(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
