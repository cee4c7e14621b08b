/*
 * Lets a layout pass fail quietly: an IndexOutOfBoundsException from LinearLayoutManager's layout
 * is printed, and the pass ends there.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose items change in place before the adapter is told (my games
 * removes deleted rows from the adapter's list, then notifies): a layout pass that meets the
 * stale positions is dropped instead of crashing, and the notify lays the list out again.
 */
public class XLinearLayoutMamager extends LinearLayoutManager {

    public XLinearLayoutMamager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
