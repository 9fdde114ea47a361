package com.britezo.ovia.timeline.mvp;

import android.content.res.Resources;
import android.view.View;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

/**
 * Binds timeline models to card views.
 */
public interface TimelineCardBinder {
    void bindUiModel(TimelineUiModel timelineItem);

    void setCollapsed(boolean collapsed);

    void bindCardAction(Resources resources, TimelineUiModel timelineItem, CardAction action, int position);

    /**
     * The position is the adapter position of the item bound into itemView.
     */
    void bindItemView(View itemView, TimelineUiModel timelineItem, int position);

    /**
     * The Integer parameters are boxed, so either may be null. Implementations decide how a
     * missing value changes the label.
     */
    String formatLabel(Integer small, Integer large, String baseLabel);
}
