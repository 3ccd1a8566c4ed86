/*
 * Stand-in for the analytics library's custom event, under the short name the app calls: a named
 * event with attributes.
 */
package d.c.a.b;

public class k extends c_2<k> {

    private final String name;

    public k(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
