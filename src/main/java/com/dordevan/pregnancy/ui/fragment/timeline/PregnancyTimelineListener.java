/*
 * Nine timeline UI callbacks, implemented by PregnancyTimelinePresenter; only onWeekSelected
 * carries a value, a list position.
 */
package com.dordevan.pregnancy.ui.fragment.timeline;

public interface PregnancyTimelineListener {
    void onRefresh();

    void onAddEntryClicked();

    void onHelpClicked();

    void onMainPhotoClicked();

    void onShareClicked();

    void onWeekSelected(int position);

    void onMainPhotoLongClicked();

    void onScrollEnd();

    void onDatePicked();
}
