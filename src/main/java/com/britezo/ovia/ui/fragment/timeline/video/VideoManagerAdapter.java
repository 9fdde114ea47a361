/*
 * Decorates another RecyclerView adapter so it can also act as a VideoPlayerManager. Every adapter
 * callback is forwarded to the wrapped adapter, which does the real view creation and binding.
 * Every player-manager method passes to an OviaVideoPlayerManager created and owned by this
 * instance.
 */
package com.britezo.ovia.ui.fragment.timeline.video;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import im.ene.lab.toro.ToroPlayer;
import im.ene.lab.toro.VideoPlayerManager;

public class VideoManagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements VideoPlayerManager {

    /**
     * One manager per adapter instance, so player state is not shared between adapters.
     */
    private final VideoPlayerManager playerManager = new OviaVideoPlayerManager();
    private final RecyclerView.Adapter<VH> wrappedAdapter;

    public VideoManagerAdapter(RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public ToroPlayer m_() {
        return playerManager.m_();
    }

    @Override
    public void a(ToroPlayer player) {
        playerManager.a(player);
    }

    @Override
    public void n_() {
        playerManager.n_();
    }

    @Override
    public void o_() {
        playerManager.o_();
    }

    @Override
    public void b() {
        playerManager.b();
    }

    @Override
    public void c() {
        playerManager.c();
    }

    @Override
    public void a(String videoId, Integer position, long resumeWindow) {
        playerManager.a(videoId, position, resumeWindow);
    }

    @Override
    public void a(String videoId) {
        playerManager.a(videoId);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registering on both lets the wrapped adapter's change notifications reach the same
        // observer, while super keeps this adapter's own observer bookkeeping.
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
        // Set on both so this adapter's hasStableIds matches the wrapped adapter whose getItemId
        // is returned. RecyclerView.Adapter refuses this change once observers are registered, so
        // it must be called before attaching.
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }
}
