/*
 * Stand-in for the recyclerview library's default item animator, under the short name the app
 * calls: no animation.
 */
package c.q.c;

import androidx.recyclerview.widget.RecyclerView;

public class c_2 extends l {

    public boolean g() {
        return false;
    }

    public boolean a(RecyclerView.b0 holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    public boolean a(RecyclerView.b0 oldHolder, RecyclerView.b0 newHolder, int fromX, int fromY,
            int toX, int toY) {
        return false;
    }

    public boolean g(RecyclerView.b0 holder) {
        return false;
    }

    public boolean f(RecyclerView.b0 holder) {
        return false;
    }

    public void i() {
    }

    public void c(RecyclerView.b0 holder) {
    }

    public void b() {
    }
}
