/*
 * Sends timeline item changes (delete, hide, update, favorite, unfavorite) to the server through
 * OviaRestService. The result of each OviaCall is adapted to the TimelineDataSource callbacks.
 * Every call started is added to mCallQueue, and close() drains the queue, cancelling each call
 * that is not already cancelled. The delete and favorite paths go through the protected
 * getDeleteCall and getUpdateCall hooks, which a subclass can override; hideItem and updateItem
 * call the service directly.
 */
package com.britezo.ovia.timeline.datasource;

import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.data.network.update.FavoriteDelete;
import com.britezo.ovia.data.network.update.FavoriteUpdate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.TimelineUiModelUtilsKtKt;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import app.main.BaseApplication;

import time.DateHelper;

public class RemoteTimelineDataSource implements TimelineDataSource {
    protected final OviaRestService mRestService;

    /**
     * In this class, entries are added once per request and removed only by close(). Finished
     * calls therefore stay in the queue until the source is closed.
     */
    protected Queue<OviaCall> mCallQueue;

    /**
     * Timestamp layout for favorites: four-digit year, month and day, then 24-hour time to the
     * second.
     */
    private static final String FAVORITE_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Takes the service from BaseApplication, so the application instance must already exist.
     */
    public RemoteTimelineDataSource() {
        this(BaseApplication.getInstance().getRestService());
    }

    public RemoteTimelineDataSource(OviaRestService restService) {
        mRestService = restService;
        mCallQueue = new LinkedList<>();
    }

    /**
     * Each call is removed before the check, so calls that were already cancelled are simply
     * dropped. close() leaves the source usable: later requests are queued again.
     */
    public void close() {
        while(!mCallQueue.isEmpty()) {
            OviaCall call = mCallQueue.remove();
            if (!call.isCanceled()){
                call.cancel();
            }
        }
    }

    @Override
    public void deleteItem(TimelineUiModel item, final Callback callback) {
        // toSimpleDelete turns the item's backend fields into the delete payload. The item itself
        // is passed on only for the hook.
        OviaCall<PropertiesStatus> call = getDeleteCall(item,
            TimelineUiModelUtilsKtKt.toSimpleDelete(item.getBackendFields()),
            new CallbackAdapter<PropertiesStatus>() {
                @Override
                public void onResponseSucceeded(PropertiesStatus response) {
                    callback.onSuccess();
                }

                @Override
                public void onResponseFailed(RestError error) {
                    callback.onFailure(error);
                }
            });
        mCallQueue.add(call);
    }

    @Override
    public void hideItem(Updatable updatable, final Callback callback) {
        // Hiding is sent as an update of the given Updatable, through the same updateData call
        // updateItem uses.
        OviaCall<PropertiesStatus> call = mRestService.updateData(updatable, new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus response) {
                callback.onSuccess();
            }

            @Override
            public void onResponseFailed(RestError error) {
                callback.onFailure(error);

            }
        });
        mCallQueue.add(call);
    }

    /**
     * The base version ignores timelineItem; the parameter exists for overriding subclasses that
     * need the item.
     */
    protected OviaCall<PropertiesStatus> getDeleteCall(TimelineUiModel timelineItem,
                                                           Updatable postData, final OviaCallback<PropertiesStatus> callback) {
        return mRestService.deleteData(postData, callback);
    }

    protected OviaCall<PropertiesStatus> getUpdateCall(TimelineUiModel timelineItem,
                                                           Updatable postData, final OviaCallback<PropertiesStatus> callback) {
        return mRestService.updateData(postData, callback);
    }

    @Override
    public void updateItem(Updatable updatable, final Callback callback) {
        // Unlike favoriteItem, this goes straight to the service and skips the getUpdateCall hook.
        OviaCall<PropertiesStatus> call = mRestService.updateData(updatable, new CallbackAdapter<PropertiesStatus>(){
            @Override
            public void onResponseSucceeded(PropertiesStatus response) {
                callback.onSuccess();
            }

            @Override
            public void onResponseFailed(RestError error) {
                callback.onFailure(error);
            }
        });
        mCallQueue.add(call);
    }

    @Override
    public void favoriteItem(TimelineUiModel item, final FavoriteCallback callback) {
        // The timestamp is formatted once from the device clock before the request. On success the
        // caller receives this same string, the one given to FavoriteUpdate, not a time from the
        // server.
        final String favoriteTimestamp = DateHelper.formatDate(new Date(),
                FAVORITE_DATETIME_FORMAT);
        FavoriteUpdate favoriteUpdate = new FavoriteUpdate(item.getBackendFields(),
                favoriteTimestamp);
        CallbackAdapter<PropertiesStatus> adapter = new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus response) {
                callback.onSuccess(favoriteTimestamp);
            }

            @Override
            public void onResponseFailed(RestError error) {
                callback.onFailure(error);
            }
        };
        // Routed through getUpdateCall, so a subclass override applies to favoriting.
        mCallQueue.add(getUpdateCall(item, favoriteUpdate, adapter));
    }

    @Override
    public void unFavoriteItem(final String key, final TimelineUiModel item,
            final Callback callback) {
        // The delete payload is built from the key alone; item only reaches getDeleteCall.
        FavoriteDelete favoriteDelete = new FavoriteDelete(key);
        CallbackAdapter<PropertiesStatus> adapter = new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus response) {
                callback.onSuccess();
            }

            @Override
            public void onResponseFailed(RestError error) {
                callback.onFailure(error);
            }
        };
        mCallQueue.add(getDeleteCall(item, favoriteDelete, adapter));
    }
}
