/*
 * Stand-in for the ads library's video options, under the short name the app calls. The test ad
 * has no video, so the options carry nothing.
 */
package d.d.b.a.a;

public class m {

    public static class a_2 {

        /** Start muted. */
        public a_2 a(boolean startMuted) {
            return this;
        }

        public m a() {
            return new m();
        }
    }
}
