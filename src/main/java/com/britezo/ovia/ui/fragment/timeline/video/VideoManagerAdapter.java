package com.britezo.ovia.ui.fragment.timeline.video;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import im.ene.lab.toro.ToroPlayer;
import im.ene.lab.toro.VideoPlayerManager;

/**
 * Forwards adapter calls to the wrapped adapter and player-manager calls to its own
 * OviaVideoPlayerManager. Each instance gets a separate manager.
 */
public class VideoManagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements VideoPlayerManager {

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
    public VH b(ViewGroup parent, int viewType) {
        return wrappedAdapter.b(parent, viewType);
    }

    @Override
    public void a(VH holder, int position) {
        wrappedAdapter.a(holder, position);
    }

    @Override
    public int a() {
        return wrappedAdapter.a();
    }

    @Override
    public int b(int position) {
        return wrappedAdapter.b(position);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        wrappedAdapter.a(recyclerView);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        wrappedAdapter.b(recyclerView);
    }

    @Override
    public void a(RecyclerView.AdapterDataObserver observer) {
        // Passes the observer to both super and the wrapped adapter. Keep this symmetric with the
        // removal counterpart below.
        super.a(observer);
        wrappedAdapter.a(observer);
    }

    @Override
    public void b(RecyclerView.AdapterDataObserver observer) {
        super.b(observer);
        wrappedAdapter.b(observer);

    }

    @Override
    public void b(boolean hasStableIds) {
        wrappedAdapter.b(hasStableIds);
    }

    @Override
    public long a(int position) {
        return wrappedAdapter.a(position);
    }

    @Override
    public void a(VH holder) {
        wrappedAdapter.a(holder);
    }

    @Override
    public boolean b(VH holder) {
        return wrappedAdapter.b(holder);
    }

    @Override
    public void c(VH holder) {
        wrappedAdapter.c(holder);
    }

    @Override
    public void d(VH holder) {
        wrappedAdapter.d(holder);
    }
}
