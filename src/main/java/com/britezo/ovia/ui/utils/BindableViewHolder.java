/*
 * A RecyclerView view holder whose subclasses fill their item view from one typed value through
 * bind.
 */
package com.britezo.ovia.ui.utils;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T t);
}
