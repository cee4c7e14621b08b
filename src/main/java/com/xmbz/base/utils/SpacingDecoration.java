/*
 * Works out each cell's offsets from its adapter position. The column, which is the position
 * modulo the span count, splits the horizontal gap, and being in the first or last row decides the
 * top and bottom gaps. Any layout manager that is not a GridLayoutManager counts as a single
 * column.
 */
package com.xmbz.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between list or grid cells: horizontal between columns, vertical between rows;
 * includeEdge also puts them above the first row (and, with includeBottom, below the last).
 * The five-argument form is used by the launchpad grids.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;
    private final boolean includeBottom;
    private final boolean includeSides;

    public SpacingDecoration(int horizontal, int vertical, boolean includeEdge) {
        this(horizontal, vertical, includeEdge, includeEdge, includeEdge);
    }

    public SpacingDecoration(int horizontal, int vertical, boolean includeTop, boolean includeBottom, boolean includeSides) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        // The includeTop argument is stored in the field named includeEdge, which affects only the
        // top of the first row.
        this.includeEdge = includeTop;
        this.includeBottom = includeBottom;
        this.includeSides = includeSides;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that are being removed have no adapter position and get no offsets.
        if (position < 0) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        int count = state.getItemCount();
        if (includeSides) {
            // Each column takes shares that add up to one full gap between neighbours. With 3
            // columns and 30 px and sides on, left/right are 30/10, 20/20 and 10/30, so every gap
            // and both edges are 30 px. With sides off they are 0/20, 10/10 and 20/0.
            outRect.left = horizontal - column * horizontal / spanCount;
            outRect.right = (column + 1) * horizontal / spanCount;
        } else {
            outRect.left = column * horizontal / spanCount;
            outRect.right = horizontal - (column + 1) * horizontal / spanCount;
        }
        boolean firstRow = position < spanCount;
        // The last row holds count % spanCount items, or a full row when that remainder is 0: with
        // 3 columns, 7 items make positions 6 and up the last row, and 6 items make positions 3
        // and up.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        // Every row after the first gets the vertical gap only above it, so the space between rows
        // is one vertical value and is never doubled.
        outRect.top = firstRow ? (includeEdge ? vertical : 0) : vertical;
        outRect.bottom = lastRow && includeBottom ? vertical : 0;
    }
}
