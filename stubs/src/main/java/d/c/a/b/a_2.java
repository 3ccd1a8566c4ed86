/*
 * Stand-in for the analytics kit, under the short name the app calls: E() gives the last one
 * constructed (or a new one), and a(event) logs the event with android.util.Log. Nothing is sent
 * anywhere.
 */
package d.c.a.b;

import android.util.Log;

public class a_2 extends f.a.a.a.i_2 {

    private static a_2 instance;

    public a_2() {
        synchronized (a_2.class) {
            instance = this;
        }
    }

    public static synchronized a_2 E() {
        if (instance == null) {
            new a_2();
        }
        return instance;
    }

    /** Logs a custom event. */
    public void a(k event) {
        Log.i("Analytics", event.getName() + " " + event.getAttributes());
    }
}
