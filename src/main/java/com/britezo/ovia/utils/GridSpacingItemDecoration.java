/*
 * Adds spacing around the items of a grid so that every column ends up the same width.
 * getItemOffsets works out the item's column from its position and splits each gap between the two
 * columns beside it. With includeEdge, the outer edges also get the full spacing; without it, only
 * the inner gaps do.
 */
package com.britezo.ovia.utils;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, true);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // While an item is being removed its adapter position can be NO_POSITION, so the layout
        // position is used instead.
        int position = parent.getChildAdapterPosition(view); // item position
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Integer split; with 3 columns and spacing 30 the column sides are (left, right)
            // 30/10, 20/20, 10/30, so every gap adds up to 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing; every row gets bottom spacing, so rows end up
            // evenly spaced.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With 3 columns and spacing 30 the sides are 0/20, 10/10, 20/0: no outer margin, and
            // each inner gap still adds up to 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
