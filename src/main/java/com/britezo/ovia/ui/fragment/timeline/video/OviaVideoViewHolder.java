package com.britezo.ovia.ui.fragment.timeline.video;

import android.view.View;

import com.britezo.ovia.ui.activity.OviaVideoView;

import im.ene.lab.toro.ToroVideoViewHolder;

/**
 * Toro's video holder over the app's OviaVideoView, which each card finds in its own layout.
 */
public abstract class OviaVideoViewHolder extends ToroVideoViewHolder {

    protected final OviaVideoView videoView;

    public OviaVideoViewHolder(View itemView) {
        super(itemView);
        videoView = findVideoView(itemView);
        setPlayerView(videoView);
    }

    protected abstract OviaVideoView findVideoView(View itemView);

    /** Whether the card holds a video view to play in place. */
    public boolean hasEmbeddedVideo() {
        return videoView != null;
    }
}
