/*
 * Base RecyclerView adapter that shows a single empty-state row in place of content whenever the
 * subclass's isEmpty() is true. getItemViewType returns -1 for every position while empty and -2
 * otherwise, and both onCreateViewHolder and onBindViewHolder branch on that value. The empty case
 * goes to an inflated EmptyStateVH; every other position goes to the subclass's abstract create
 * and bind methods. Each bind of the empty row passes it the stored error and the listener field.
 */
package com.britezo.ovia.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.error.EmptyOviaError;

public abstract class EmptyStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EmptyContentHolderView.OnRequestContentListener contentListener;
    private EmptyOviaError emptyError;

    /**
     * A null error is replaced by a default EmptyOviaError built from the context, so
     * bindEmptyState always has a non-null error to hand over.
     */
    public EmptyStateAdapter(Context context, EmptyOviaError err) {
        if (err == null) {
             emptyError = new EmptyOviaError(context);
        } else {
            emptyError = err;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type -1 marks the empty-state row
        return viewType == -1
                ? createEmptyStateViewHolder(parent) : createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -1) {
            bindEmptyState(holder);
        } else {
            bindContentViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The result ignores position, so every content row reports -2; a subclass needing several
        // content view types has to override this method.
        return isEmpty() ? -1 : -2;
    }

    protected EmptyStateVH createEmptyStateViewHolder(ViewGroup parent) {
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_empty, parent, false);
        return new EmptyStateVH(emptyView);
    }

    protected void bindEmptyState(RecyclerView.ViewHolder holder) {
        // The instanceof guard means that if a subclass overrides createEmptyStateViewHolder with
        // a holder of another type, this bind does nothing.
        if (holder instanceof EmptyStateVH) {
            EmptyStateVH location = (EmptyStateVH) holder;
            location.setError(emptyError);
            location.setOnRequestContentListener(contentListener);
        }
    }

    protected abstract boolean isEmpty();

    protected abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

}
