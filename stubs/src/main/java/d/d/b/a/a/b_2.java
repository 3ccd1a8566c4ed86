/*
 * Stand-in for the ads library's ad listener, under the short name the app calls: a(errorCode)
 * is called on a failed load and does nothing unless overridden.
 */
package d.d.b.a.a;

public abstract class b_2 {

    public void a(int errorCode) {
    }
}
