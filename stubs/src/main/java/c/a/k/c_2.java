/*
 * Stand-in for the appcompat library's alert dialog, under the short name the app calls: a plain
 * android.app.AlertDialog, with a builder a_2 that sets the message and whether it can be
 * cancelled.
 */
package c.a.k;

import android.app.AlertDialog;
import android.content.Context;

public class c_2 extends AlertDialog {

    protected c_2(Context context) {
        super(context);
    }

    public static class a_2 {

        private final Context context;
        private CharSequence message;
        private boolean cancelable = true;

        public a_2(Context context) {
            this.context = context;
        }

        /** Message. */
        public a_2 a(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Cancelable. */
        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Creates the dialog (not shown). */
        public c_2 a() {
            c_2 dialog = new c_2(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
