/*
 * Contract for changing timeline items. Each operation reports back through Callback, or through
 * FavoriteCallback for favoriting. Success for a favorite carries the favorite timestamp string,
 * and every failure carries a DisplayMessage.
 */
package com.britezo.ovia.timeline.datasource;

import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import time.DisplayMessage;

public interface TimelineDataSource {
    void deleteItem(TimelineUiModel timelineItem, Callback callback);
    /**
     * Takes the Updatable payload rather than a TimelineUiModel, like updateItem.
     */
    void hideItem(Updatable timelineItem, Callback callback);
    void updateItem(Updatable postData, Callback callback);
    void favoriteItem(TimelineUiModel timelineItem, FavoriteCallback callback);
    /**
     * The remote source builds the delete from the favorite key.
     */
    void unFavoriteItem(String favoriteKey, TimelineUiModel model, Callback callback);

    interface Callback {
        void onSuccess();
        void onFailure(DisplayMessage message);
    }

    interface FavoriteCallback {
        /**
         * In RemoteTimelineDataSource this is the client-formatted time that was sent with the
         * favorite.
         */
        void onSuccess(String timestamp);
        void onFailure(DisplayMessage message);
    }
}
