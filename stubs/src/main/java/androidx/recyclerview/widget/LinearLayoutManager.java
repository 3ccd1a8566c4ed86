/*
 * Stand-in for the recyclerview library's LinearLayoutManager: the stand-in RecyclerView always
 * lays its rows out vertically, so this only marks that choice.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
