/*
 * Passes a TimelineResponseMapper to an existing TimelinePresenter through setHeaderMapper, so it
 * can only run after the presenter has been created.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.mvp;

import timeline.mapping.TimelineResponseMapper;

public abstract class TimelinePresenterInjector {
    public static void injectHeaderMapper(TimelinePresenter timelinePresenter, TimelineResponseMapper timelineResponseMapper) {
        timelinePresenter.setHeaderMapper(timelineResponseMapper);
    }

}
