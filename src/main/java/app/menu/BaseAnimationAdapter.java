/*
 * Wraps another RecyclerView adapter, passing item count, ids, view types and view-holder
 * callbacks through to it, and requests an entrance animation each time an item is bound.
 * Subclasses supply the item's animators through getAnimators. An alpha fade from 0 to 1 is
 * appended, and the whole set goes to a RecyclerAnimator, which staggers items and plays each
 * position only once. The animator and the RecyclerView reference are dropped on detach and
 * rebuilt on the next attach.
 */
package app.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAnimationAdapter
        extends RecyclerView.Adapter {

    /**
     * Created in the constructor and created again in onAttachedToRecyclerView after a detach, so
     * a re-attached adapter starts with fresh position tracking and animates items again.
     */
    private RecyclerAnimator animationHelper;

    protected RecyclerView recyclerView;

    private RecyclerView.Adapter wrappedAdapter;

    public BaseAnimationAdapter(RecyclerView.Adapter wrapped,
            RecyclerView recyclerView) {
        wrappedAdapter = wrapped;
        animationHelper = new RecyclerAnimator(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * The fade is appended after the subclass animators, so two scale animators, for example,
     * become a set of three that the helper plays together.
     */
    private void fadeInItem(View view, int position) {
        Animator[] animators = UiUtils.appendAnimator(getAnimators(view),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        animationHelper.animateItem(position, view, animators);
    }

    public abstract Animator[] getAnimators(View view);

    public RecyclerAnimator getHelper() {
        return animationHelper;
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Null only after onDetachedFromRecyclerView; on the first attach the helper built in the
        // constructor is kept.
        if (animationHelper == null) {
            this.recyclerView = recyclerView;
            animationHelper = new RecyclerAnimator(recyclerView);
        }
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
        // A recycled view may still be animating from its previous position; ending that animation
        // first applies its final values before the new one starts.
        animationHelper.cancelAnimation(holder.itemView);
        fadeInItem(holder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        // The wrapped adapter is kept, so detach callbacks arriving after this point still reach it
        // and the adapter can be attached again.
        this.recyclerView = null;
        animationHelper = null;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (wrappedAdapter == null) {
            return;
        }

        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (wrappedAdapter == null) {
            return;
        }

        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registering on both adapters lets change notifications raised by the wrapped adapter
        // itself reach the RecyclerView observer, as well as those raised on this wrapper.
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }
}
