/*
 * View holder for the empty-state row; it only looks up the empty-content view by id, and binding
 * does nothing, so the row shows its layout as inflated.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.EmptyContentHolderView;

import im.ene.lab.toro.ToroAdapter;

/**
 * Empty View Holder
 */
public class EmptyVH extends ToroAdapter.ViewHolder {

    EmptyContentHolderView emptyView;

    public EmptyVH(View view) {
        super(view);
        emptyView = (EmptyContentHolderView) itemView.findViewById(R.id.empty);
    }

    @Override
    public void bind(Object item) {
    }
}
