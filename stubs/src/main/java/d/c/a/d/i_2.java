/*
 * Stand-in for the crash-reporting core settings, under the short name the app calls, built
 * through e_2. The stand-in kit reports nothing, so the settings carry nothing.
 */
package d.c.a.d;

public class i_2 {

    public static class e_2 {

        /** Disabled flag. */
        public e_2 a(boolean disabled) {
            return this;
        }

        public i_2 a() {
            return new i_2();
        }
    }
}
