/*
 * Declares what the timeline screen must support for the code that drives it: list updates, the
 * loading row, alerts and their read state, progress, refresh and error display, ad rows, video
 * playback and preview, and contact or health-plan screens. Navigation comes from
 * TimelineNavigator.
 */
package com.britezo.ovia.timeline.mvp;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.util.List;

/**
 * Represents the timeline view surface for displaying content.
 */
public interface TimelineDataView extends TimelineNavigator {
    void refreshHeader();
    boolean hasItems();

    void stopPlayback();
    void refreshLoadingRow(boolean hasNext);
    void notifyDataChanged();
    List<String> getAlertItems(TimelineAlert timelineAlert);
    boolean isActive();
    void showError();
    void setAlertRead(TimelineAlert timelineAlert, boolean animate);
    void stopScroll();
    void setAlerts(List<TimelineAlert> alerts);
    void showProgress();

    void showNetworkErrorDialog();

    void setRefreshing(boolean refreshing);

    void refreshLeaderboardAdRow(boolean requestAdVisibilityCalculation);

    void appendItems(List<TimelineUiModel> items, boolean shouldReset);

    /**
     * hideContent is the only method here with a default, and that default does nothing, so
     * implementers override it only if they have content to hide.
     */
    default void hideContent() {}

    void openHealthPlan();

    void showRefreshedAlerts(TimelineAlert tableItem, List<TimelineAlert> alerts);

    void showContactDialog(String phone, String email);

    void showVideoPreview(VideoDescriptor videoDescriptor);

}
