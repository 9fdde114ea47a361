/*
 * View holder for the error row; it only looks up the error view by id, and binding does nothing,
 * so the row shows its layout as inflated.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.EmptyContentHolderView;

import im.ene.lab.toro.ToroAdapter;

/**
 * Error View Holder
 */
public class ErrorVH extends ToroAdapter.ViewHolder {

    EmptyContentHolderView errorView;

    public ErrorVH(View view) {
        super(view);
        errorView = (EmptyContentHolderView) itemView.findViewById(R.id.error);
    }

    @Override
    public void bind(Object item) {
    }
}
