/*
 * Turns RecyclerView scroll deltas into up or down callbacks.
 */
package com.britezo.ovia.ui.view.fab;

import androidx.recyclerview.widget.RecyclerView;

abstract class RecyclerViewScrollDetector extends RecyclerView.OnScrollListener {

    private int scrollThreshold;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Positive dy means downward scrolling; deltas at or below the threshold are ignored.
        if ((Math.abs(dy) > scrollThreshold)) {
            if (dy > 0) {
                onScrollDown();
            } else {
                onScrollUp();
            }
        }
    }

    abstract void onScrollUp();

    abstract void onScrollDown();
}
