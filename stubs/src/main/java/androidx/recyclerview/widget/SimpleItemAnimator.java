/*
 * Stand-in for the recyclerview library's SimpleItemAnimator. The stand-in RecyclerView runs no
 * animations, so these are only the hooks a subclass overrides.
 */
package androidx.recyclerview.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {

    public abstract boolean isRunning();

    public abstract boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY,
            int toX, int toY);

    public abstract boolean animateChange(RecyclerView.ViewHolder oldHolder,
            RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY);

    public abstract boolean animateAdd(RecyclerView.ViewHolder holder);

    public abstract boolean animateRemove(RecyclerView.ViewHolder holder);

    public abstract void runPendingAnimations();

    public abstract void endAnimation(RecyclerView.ViewHolder holder);

    public abstract void endAnimations();
}
