/*
 * Stand-in for the recyclerview library's DefaultItemAnimator: no animation.
 */
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {

    public boolean isRunning() {
        return false;
    }

    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX,
            int toY) {
        return false;
    }

    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
            RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    /**
     * The library queues the add and returns true; nothing is queued here.
     */
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        return false;
    }

    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        return false;
    }

    public void runPendingAnimations() {
    }

    public void endAnimation(RecyclerView.ViewHolder holder) {
    }

    public void endAnimations() {
    }
}
