/*
 * Wraps another ToroStrategy and narrows when a player may play. Choosing among players is left to
 * the delegate. Permission also requires the player's id to be in activeIds, which
 * notifyPlayerStarted adds and notifyPlayerPaused removes.
 */
package com.britezo.ovia.ui.fragment.timeline.video;

import android.util.Log;
import android.view.ViewParent;

import im.ene.lab.toro.ToroPlayer;
import im.ene.lab.toro.ToroStrategy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimelineVideoPlayingStrategy implements ToroStrategy {
    /**
     * Ids from the players' N(). As a set, marking the same id active twice is harmless, and
     * removing an absent id does nothing.
     */
    Set<String> activeIds = new HashSet<>();
    ToroStrategy delegate;
    private boolean alwaysAllow;

    public TimelineVideoPlayingStrategy(ToroStrategy delegate) {
        this.delegate = delegate;
    }

    @Override
    public ToroPlayer a(List<ToroPlayer> items) {
        return delegate.a(items);
    }

    @Override
    public boolean a(ToroPlayer toroPlayer, ViewParent root) {
        // alwaysAllow short-circuits both checks; otherwise the id test runs first, and the
        // delegate is asked only about active ids.
        return alwaysAllow ||
                activeIds.contains(toroPlayer.N()) && delegate.a(toroPlayer, root);
    }

    public void notifyPlayerStarted(ToroPlayer player) {
        setPlayerActive(player, true);
        Log.i("TimelineVideoStrategy", "notifyPlayerStarted: videoId -> " + player.N());
    }

    public void notifyPlayerPaused(ToroPlayer player) {
        setPlayerActive(player, false);
        Log.i("TimelineVideoStrategy", "notifyPlayerPaused: videoId -> " + player.N());
    }

    public void setPlayerActive(ToroPlayer player, boolean active) {
        setVideoActive(player.N(), active);
    }

    public void setVideoActive(String videoId, boolean active) {
        if (active) {
            activeIds.add(videoId);
        } else {
            activeIds.remove(videoId);
        }
    }
}
