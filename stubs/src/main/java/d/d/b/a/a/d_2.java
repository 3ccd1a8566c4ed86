/*
 * Stand-in for the ads library's ad request, under the short name the app calls. The stand-in
 * loader uses no network, so the request carries nothing.
 */
package d.d.b.a.a;

public class d_2 {

    public static class a_2 {

        /** Adds a test device. */
        public a_2 b(String testDevice) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
