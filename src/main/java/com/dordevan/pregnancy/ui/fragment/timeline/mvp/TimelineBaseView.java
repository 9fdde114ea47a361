/*
 * Adds to two inherited timeline contracts the queries and callbacks a timeline screen offers for
 * busy and loading state, progress, content, empty text, errors, retry, no network, scrolling and
 * taps.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.mvp;

import com.britezo.ovia.timeline.mvp.TimelineContract;

/**
 * The second parent is written fully qualified because this package has its own TimelineView,
 * which the simple name would otherwise mean.
 */
public interface TimelineBaseView extends TimelineContract, com.britezo.ovia.timeline.mvp.TimelineView {
    boolean isBusy();

    void dismissDialog();

    boolean isLoading();

    void onDataLoaded();

    void onDetailsTapped();

    void hideContent();

    void hideEmptyText();

    void refreshLeaderboardAdRow();

    void hideProgress();

    void scrollToPosition(int position);

    void onBumpTrackerPlusTapped();

    void showContent();

    void showEmptyText();

    void showError(String error);

    void showNoNetwork();

    void showProgress();

    void showRetry();

    void onFertilityTapped();
}
