/*
 * Stand-in for Toro's entry point (im.ene.lab.toro), an SDK that no registry here serves. It keeps
 * the strategy, and for each registered RecyclerView it plays, once scrolling stops, the player
 * that the strategy picks among the visible holders that may play, pausing the one before.
 */
package im.ene.lab.toro;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class Toro {

    /** Default strategy: a player that asks to play may play; the most visible one plays. */
    private static final ToroStrategy MOST_VISIBLE = new ToroStrategy() {
        @Override
        public ToroPlayer a(List<ToroPlayer> candidates) {
            ToroPlayer best = null;
            for (ToroPlayer player : candidates) {
                if (best == null || player.l_() > best.l_()) {
                    best = player;
                }
            }
            return best;
        }

        @Override
        public boolean a(ToroPlayer player, ViewParent parent) {
            return player.F();
        }
    };

    private static ToroStrategy strategy = MOST_VISIBLE;
    private static final WeakHashMap<RecyclerView, Listener> listeners = new WeakHashMap<>();

    private Toro() {
    }

    public static ToroStrategy a() {
        return strategy;
    }

    public static void a(ToroStrategy newStrategy) {
        strategy = newStrategy != null ? newStrategy : MOST_VISIBLE;
    }

    /** Attaches Toro to an activity: nothing is held for it. */
    public static void a(Activity activity) {
    }

    /** Detaches Toro from an activity: the lists registered from it stop playing. */
    public static void b(Activity activity) {
        for (RecyclerView view : new ArrayList<>(listeners.keySet())) {
            if (view.getContext() == activity) {
                b(view);
            }
        }
    }

    public static void a(RecyclerView view) {
        if (view == null || listeners.containsKey(view)) {
            return;
        }
        Listener listener = new Listener();
        listeners.put(view, listener);
        view.addOnScrollListener(listener);
        VideoPlayerManager manager = managerOf(view);
        if (manager != null) {
            manager.n_();
        }
        dispatch(view);
    }

    public static void b(RecyclerView view) {
        Listener listener = view == null ? null : listeners.remove(view);
        if (listener == null) {
            return;
        }
        view.removeOnScrollListener(listener);
        VideoPlayerManager manager = managerOf(view);
        if (manager != null) {
            manager.c();
            manager.o_();
        }
    }

    private static VideoPlayerManager managerOf(RecyclerView view) {
        return view.getAdapter() instanceof VideoPlayerManager
                ? (VideoPlayerManager) view.getAdapter() : null;
    }

    /** Plays the player the strategy picks among the visible holders, pausing the one before. */
    static void dispatch(RecyclerView view) {
        VideoPlayerManager manager = managerOf(view);
        if (manager == null) {
            return;
        }
        List<ToroPlayer> candidates = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            RecyclerView.ViewHolder holder = view.getChildViewHolder(child);
            if (holder instanceof ToroPlayer && strategy.a((ToroPlayer) holder, view)) {
                candidates.add((ToroPlayer) holder);
            }
        }
        ToroPlayer best = strategy.a(candidates);
        ToroPlayer current = manager.m_();
        if (best == current) {
            if (current != null && !current.isPlaying()) {
                manager.b();
            }
            return;
        }
        if (current != null) {
            manager.c();
        }
        manager.a(best);
        if (best != null) {
            manager.a(best.N());
            manager.b();
        }
    }

    private static class Listener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                dispatch(recyclerView);
            }
        }
    }
}
