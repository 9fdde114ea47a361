package com.britezo.ovia.ui.fragment.timeline.video;

import java.util.HashMap;
import java.util.Map;

import im.ene.lab.toro.ToroPlayer;
import im.ene.lab.toro.VideoPlayerManager;

/**
 * The timeline's player manager: the one player that plays, and the position each video was left
 * at, so a video scrolled away and back (or returned from full screen) goes on where it stopped.
 */
public class OviaVideoPlayerManager implements VideoPlayerManager {

    private ToroPlayer player;
    private final Map<String, Integer> positions = new HashMap<>();

    @Override
    public ToroPlayer m_() {
        return player;
    }

    @Override
    public void a(ToroPlayer player) {
        this.player = player;
    }

    @Override
    public void n_() {
    }

    @Override
    public void o_() {
        player = null;
    }

    @Override
    public void b() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void c() {
        if (player != null) {
            a(player.N(), player.getCurrentPosition(), player.getDuration());
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Override
    public void a(String videoId, Integer position, long duration) {
        if (videoId != null) {
            positions.put(videoId, position);
        }
    }

    @Override
    public void a(String videoId) {
        Integer position = positions.get(videoId);
        if (player != null && position != null && videoId.equals(player.N())) {
            player.seekTo(position);
        }
    }
}
