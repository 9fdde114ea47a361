package com.britezo.ovia.ui.fragment.timeline.video;

/**
 * Plays a video full screen, from the point the descriptor holds (a timeline card's enlarge
 * button, an article's video).
 */
public interface OnEnlargeVideoClickListener {

    void onEnlargeVideo(VideoDescriptor descriptor);
}
