/*
 * Stand-in for the ads library's video controller, under the short name the app calls: the test
 * ad has no video, so no callback is ever made.
 */
package d.d.b.a.a;

public class l {

    /** Whether the ad has video content. */
    public boolean a() {
        return false;
    }

    /** Video callbacks; never called. */
    public void a(a_2 callbacks) {
    }

    /** Video lifecycle callbacks; a() is called when the video ends. */
    public static abstract class a_2 {

        public void a() {
        }
    }
}
