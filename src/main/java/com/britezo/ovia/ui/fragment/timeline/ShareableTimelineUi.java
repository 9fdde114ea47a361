package com.britezo.ovia.ui.fragment.timeline;

import android.view.View;

import com.britezo.ovia.model.Timeline;

/**
 * The part of a timeline card that a holder hands over: it finds its views in the card and binds
 * the card's item to them.
 */
public interface ShareableTimelineUi {

    void injectViews(View view);

    void bindTimeline(Timeline timeline);
}
