/*
 * Stand-in for the ads library's native ad options, under the short name the app calls. The test
 * ad has no video, so the options carry nothing.
 */
package d.d.b.a.a.p;

import d.d.b.a.a.m;

public class b_2 {

    public static class a_2 {

        /** Video options. */
        public a_2 a(m videoOptions) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
