/*
 * Draws a divider drawable between the items of a RecyclerView that uses a LinearLayoutManager,
 * vertical or horizontal. getItemOffsets reserves a strip the size of the divider before every
 * item except the first, and onDraw paints the divider into that same strip. Both methods read the
 * orientation from getOrientation, so they agree on whether the strip is on top or on the left. A
 * null divider turns both methods into no-ops.
 */
package com.britezo.ovia.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * May be null; then no space is reserved and nothing is drawn.
     */
    private Drawable divider;
    private boolean reverseLayout;
    /**
     * Adapter positions that get no divider; counted from the far end when reverseLayout is set.
     */
    private Set<Integer> skippedPositions = new HashSet<>();

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    /* Ignore the first position */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (this.divider == null) {
            return;
        }

        // Layout position 0 is the first item, so no gap is reserved in front of it.
        if (parent.getChildLayoutPosition(view) < 1) {
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (this.divider == null) {
            super.onDraw(canvas, parent, state);
            return;
        }

        // Needed only to mirror positions in shouldSkipPosition; this requires an adapter to be
        // attached.
        final int adapterCount = parent.getAdapter().getItemCount();

        int left;
        int right;
        int top;
        int bottom;

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            // Visits every attached child; only the first item of the list gets no divider.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int adapterPosition = parent.getChildAdapterPosition(child);
                if (parent.getChildLayoutPosition(child) < 1 || shouldSkipPosition(adapterPosition, adapterCount)) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int height = divider.getIntrinsicHeight();
                // The strip starts at the child's top margin edge, which is the area
                // getItemOffsets reserved above it.
                top = child.getTop() - params.topMargin;
                bottom = top + height;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int adapterPosition = parent.getChildAdapterPosition(child);
                if (parent.getChildLayoutPosition(child) < 1 || shouldSkipPosition(adapterPosition, adapterCount)) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int width = divider.getIntrinsicWidth();
                // Same as the vertical case but along x: the divider fills the strip left of the
                // child's left margin.
                left = child.getLeft() - params.leftMargin;
                right = left + width;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    private boolean shouldSkipPosition(int pos, int count) {
        if (skippedPositions.isEmpty()) {
            return false;
        }
        if (reverseLayout) {
            // Mirrors the position for a reversed list: with 10 items, adapter position 2 becomes
            // 7.
            pos = (count - pos) - 1;
        }
        return skippedPositions.contains(pos);
    }

    /**
     * Throws IllegalStateException for any other layout manager, including none, since offsets and
     * drawing depend on a linear orientation.
     */
    private int getOrientation(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }
}
