/*
 * Stand-in for the recyclerview library's simple item animator, under the short name the app
 * calls. The stand-in RecyclerView runs no animations, so these are only the hooks a subclass
 * overrides.
 */
package c.q.c;

import androidx.recyclerview.widget.RecyclerView;

public abstract class l extends RecyclerView.ItemAnimator {

    public abstract boolean g();

    public abstract boolean a(RecyclerView.b0 holder, int fromX, int fromY, int toX, int toY);

    public abstract boolean a(RecyclerView.b0 oldHolder, RecyclerView.b0 newHolder, int fromX,
            int fromY, int toX, int toY);

    public abstract boolean g(RecyclerView.b0 holder);

    public abstract boolean f(RecyclerView.b0 holder);

    public abstract void i();

    public abstract void c(RecyclerView.b0 holder);

    public abstract void b();
}
