/*
 * Wraps either a SwipeRefreshLayout or a PullToRefreshView behind one refresh API, choosing the
 * target by checking the container's runtime type. Containers of any other type are accepted, but
 * both calls do nothing for them.
 */
package com.britezo.ovia.ui.view.refreshview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

/**
 * Adapter for SwipeRefreshLayout and PullToRefreshView.
 */
public class RefreshViewAdapter {

    private ViewGroup container;
    private OnRefreshListener refreshListener;

    public RefreshViewAdapter(ViewGroup container) {
        this.container = container;
    }

    /**
     * Passes the refreshing state to whichever supported view type the container is.
     */
    public void setRefreshing(boolean refreshing) {
        if (container instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) container).setRefreshing(refreshing);
        } else if (container instanceof PullToRefreshView) {
            ((PullToRefreshView) container).setRefreshing(refreshing);
        }
    }

    /**
     * The wrapper reads the field at refresh time, so it always calls the most recently stored
     * listener.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        refreshListener = listener;
        if (container instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) container).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshListener.onRefresh();
                }
            });
        } else if (container instanceof PullToRefreshView) {
            ((PullToRefreshView) container).setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshListener.onRefresh();
                }
            });
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

}
