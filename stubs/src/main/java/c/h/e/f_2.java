/*
 * Stand-in for the support library's notification compat class, under the short name the app
 * calls: only the nested builder d_2, which hands every setting on to a wrapped
 * android.app.Notification.Builder.
 */
package c.h.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class f_2 {

    public static class d_2 {

        private final Notification.Builder builder;

        public d_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Title. */
        public d_2 b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public d_2 a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Ticker. */
        public d_2 c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Small icon. */
        public d_2 e(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Time shown. */
        public d_2 a(long when) {
            builder.setWhen(when);
            return this;
        }

        /** Auto-cancel. */
        public d_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Content intent. */
        public d_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }
}
