/*
 * Stand-in for the crash-reporting kit, under the short name the app calls, built through a_3.
 * Reports nothing.
 */
package d.c.a;

import d.c.a.d.i_2;

public class a_2 extends f.a.a.a.i_2 {

    public static class a_3 {

        /** Core settings. */
        public a_3 a(i_2 core) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
