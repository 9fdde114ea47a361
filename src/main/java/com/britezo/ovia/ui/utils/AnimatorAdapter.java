/*
 * Wraps another RecyclerView adapter, forwards every adapter call to it, and adds an entrance
 * animation to each item as it is bound. Subclasses supply per-item animators through
 * getAnimators. animateItem adds a fade from alpha 0 to 1 and hands the combined array to a
 * ViewAnimator, which decides whether the position animates and when it starts. Data observers and
 * the stable-id setting go to both this adapter and the wrapped one, so change notifications
 * raised by the wrapped adapter reach the RecyclerView.
 */
package com.britezo.ovia.ui.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class AnimatorAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    /**
     * Kept protected so subclasses can size their animations from the list, as the slide-in
     * adapter does with its measured height.
     */
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter<T> wrappedAdapter;
    private ViewAnimator viewAnimator;

    public AnimatorAdapter(RecyclerView.Adapter<T> wrappedAdapter, RecyclerView recyclerView) {
        this.wrappedAdapter = wrappedAdapter;
        this.viewAnimator = new ViewAnimator(recyclerView);
        this.recyclerView = recyclerView;
    }

    public ViewAnimator getViewAnimator() {
        return viewAnimator;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Binding runs first so the content is in place. Then any animation still running on this
     * recycled item view is ended before a new one starts, so two sets never drive the same view.
     */
    @Override
    public void onBindViewHolder(T vh, int position) {
        wrappedAdapter.onBindViewHolder(vh, position);
        viewAnimator.cancelAnimation(vh.itemView);
        animateItem(vh.itemView, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    /**
     * Registering on both adapters means notify calls made on the wrapped adapter reach the same
     * observer the RecyclerView installed here.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(T vh) {
        wrappedAdapter.onViewRecycled(vh);
    }

    @Override
    public boolean onFailedToRecycleView(T vh) {
        return wrappedAdapter.onFailedToRecycleView(vh);
    }

    @Override
    public void onViewAttachedToWindow(T vh) {
        wrappedAdapter.onViewAttachedToWindow(vh);
    }

    @Override
    public void onViewDetachedFromWindow(T vh) {
       wrappedAdapter.onViewDetachedFromWindow(vh);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Returns the animators to play alongside the fade. The array must be non-null because it is
     * copied with one extra slot, and an empty array leaves only the fade.
     */
    public abstract Animator[] getAnimators(View view);

    private void animateItem(View view, int position) {
        assert viewAnimator != null;
        assert recyclerView != null;

        Animator[] childAnimators = getAnimators(view);
        // The fade goes last, but ViewAnimator plays all entries together, so the order does not
        // affect timing.
        final Animator[] animators =
                AnimatorUtil.appendAnimator(childAnimators,
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        viewAnimator.animateView(position, view, animators);
    }
}
