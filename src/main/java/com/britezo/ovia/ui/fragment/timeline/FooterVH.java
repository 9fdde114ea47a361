/*
 * View holder for the footer row; it holds no views and binding does nothing.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.view.View;

import im.ene.lab.toro.ToroAdapter;

/**
 * Footer View Holder
 */
public class FooterVH extends ToroAdapter.ViewHolder {

    public FooterVH(View view) {
        super(view);
    }

    @Override
    public void bind(Object item) {
    }
}
