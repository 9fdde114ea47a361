/*
 * Extends a timeline card binder with click and long-click callbacks, each given the tapped UI
 * model and its list position.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.mvp;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

public interface TimelineItemListener extends TimelineCardBinder {
    void onItemClicked(TimelineUiModel timelineUiModel, int position);

    void onItemLongClicked(TimelineUiModel timelineUiModel, int position);
}
