package com.britezo.ovia.timeline.mvp;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.datasource.TimelineAlert;

import java.util.List;

/**
 * Represents the timeline view surface for displaying content.
 */
public interface TimelineDataView extends TimelineNavigator {
    /**
     * Extends TimelineNavigator, so every data view must also supply getHostActivity and the
     * navigation methods.
     */
    void reloadData();
    boolean hasItems();

    void scrollToTop();
    void setEnabledState(boolean b);
    void notifyDataChanged();
    List getAlertItems(TimelineAlert timelineAlert);
    boolean isActive();
    void showError();
    void setAlertRead(TimelineAlert timelineAlert, boolean b);
    void clearSelection();
    void setItems(List items, boolean b);
    void showProgress();

    void showContent();

    void setHasMore(boolean b);

    void setLoadingMore(boolean b);

    void appendItems(List items);

    /**
     * This is the only method with a default. Implementations with no separate content area can
     * leave it as a no-op.
     */
    default void hideContent() {}

    void clearItems();

    void updateAlert(TimelineAlert tableItem, List items);

    void showNotice(String message, String retry);

    void showVideoPreview(VideoDescriptor videoDescriptor);

}
