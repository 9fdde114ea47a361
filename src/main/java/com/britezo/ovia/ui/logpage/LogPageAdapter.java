/*
 * Feeds a RecyclerView with log page rows keyed by ItemKey, handing holder creation and the
 * fragment manager to LogPageViewHolderFactory. setItems replaces the whole list and triggers a
 * full refresh. The adapter holds the attached RecyclerView between attach and detach, so the
 * scroll and focus helpers can reach holders that are on screen.
 */
package com.britezo.ovia.ui.logpage;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.ui.logpage.viewholders.SectionRowViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.logpage.ItemKey;
import app.menu.BaseViewHolder;

/**
 * Adapter for log page rows. Holders come from the injected factory, and each row is bound with
 * its key's item through bind.
 */
public class LogPageAdapter extends RecyclerView.Adapter {
    private final FragmentManager fragmentManager;
    private final LogPageViewHolderFactory viewHolderFactory;

    private RecyclerView recyclerView;

    private List<ItemKey> items;

    public LogPageAdapter(FragmentManager fragmentManager, LogPageViewHolderFactory viewHolderFactory) {
        this.fragmentManager = fragmentManager;
        this.viewHolderFactory = viewHolderFactory;
        this.items = new ArrayList<>();
    }

    /**
     * If no holder is bound at that position, or the holder is not a section row, nothing happens.
     */
    public void releaseViewHolderAt(int position) {
        RecyclerView.ViewHolder vhi = recyclerView.findViewHolderForAdapterPosition(position);
        if (vhi instanceof SectionRowViewHolder) {
            SectionRowViewHolder holder = (SectionRowViewHolder) vhi;

            holder.focusTitle();
        }

    }

    /** Draws the row at this position again, so a section that changed shows its new state. */
    public void highlightItem(int position) {
        notifyItemChanged(position);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Reports the factory's animation flag; the adapter keeps no paging state of its own.
     */
    public boolean canLoadMore() {
        return viewHolderFactory.shouldAnimate();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(parent, viewType, fragmentManager);
    }

    public void smoothScrollIfLast(int pos) {
        if (recyclerView != null) {
            int count = getItemCount();
            // Scrolls only for the last position: with 8 rows, pos 7 scrolls and pos 6 does
            // nothing.
            if (pos == count - 1) {
                recyclerView.smoothScrollToPosition(pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // With stable ids, the key's hashCode becomes the row id, so keys with equal hashes share
        // an id.
        if (hasStableIds()) {
            return items.get(position).hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        int rawType = items.get(position).getType();
        // Type 5 is resolved further from the item's contents through LogPageTypes; every other
        // type passes through unchanged.
        return rawType == 5
                ? LogPageTypes.resolveType(items.get(position).getItem().getItems())
                : rawType;
    }

    public void setItems(List<ItemKey> items) {
        // The given list is stored as is, so changing it later needs another notify before the
        // RecyclerView shows the change.
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        ItemKey key = items.get(position);
        holder.bind(key.getItem());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BaseViewHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    public interface LogPageAdapterFactory {
        LogPageAdapter create(FragmentManager manager);
    }
}
