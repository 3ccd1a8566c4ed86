/*
 * Stand-in for the crash-reporting framework's kit base class, under the short name the app
 * calls: an empty base for the kits handed to f.a.a.a.c_2.
 */
package f.a.a.a;

public abstract class i_2 {

    public i_2() {
    }
}
