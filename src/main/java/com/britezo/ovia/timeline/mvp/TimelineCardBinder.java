package com.britezo.ovia.timeline.mvp;

import android.content.res.Resources;
import android.view.View;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

/**
 * Binds timeline models to card views.
 */
public interface TimelineCardBinder {
    void onCtaClicked(TimelineUiModel timelineItem);

    void reloadLeaderboardAds(boolean notifyOnAdsAvailable);

    void onCardActionClicked(Resources resources, TimelineUiModel timelineItem, CardAction action, int position);

    /**
     * The position is the adapter position of the item bound into itemView.
     */
    void onCardClicked(View itemView, TimelineUiModel timelineItem, int position);

    /**
     * The Integer parameters are boxed, so either may be null. Implementations decide how a
     * missing value changes the URL.
     */
    String buildAdUrl(Integer viewType, Integer userDataType, String videoUrl);
}
