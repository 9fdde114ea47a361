/*
 * Turns the outcome of a card action's request into an in-app broadcast. The callback stores the
 * action and its timeline item. On success or failure it calls notifyActionPerformed, which packs
 * both, plus an optional error message, into an Intent with ACTION_GENERIC_ELEMENT_ACTION_COMPLETE
 * and sends it through LocalBroadcastManager. Receivers tell success from failure by whether
 * EXTRA_ACTION_ERROR is null.
 */
package com.britezo.ovia.network.update;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;

import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import app.main.BaseApplication;

public class ActionUpdateCallback extends CallbackAdapter<PropertiesStatus> {

    /**
     * These keys must match the ones receivers read from the broadcast Intent.
     */
    public static final String EXTRA_ACTION = "com.britezo.parenting.services.geAction";
    public static final String EXTRA_TIMELINE_ITEM = "com.britezo.parenting.services.timelineItem";
    public static final String EXTRA_ACTION_ERROR = "com.britezo.parenting.services.errorMessage";

    private final CardAction action;
    private final TimelineUiModel timelineItem;

    private final Context appContext;

    public static final String ACTION_GENERIC_ELEMENT_ACTION_COMPLETE =
            "com.britezo.parenting.services.geActionComplete";

    public ActionUpdateCallback(CardAction action, TimelineUiModel item) {
        this.action = action;
        this.timelineItem = item;
        // The application context is captured at construction so the failure path can build a
        // message string later. This requires BaseApplication.getInstance() to be available when
        // the callback is created.
        this.appContext = BaseApplication.getInstance().getApplicationContext();
    }

    /**
     * Static so code outside a request callback can send the same broadcast. Pass a null
     * errorMessage to signal success.
     */
    public static void notifyActionPerformed(final CardAction action, final TimelineUiModel item,
                                             final String errorMessage) {
        Intent intent = new Intent(ACTION_GENERIC_ELEMENT_ACTION_COMPLETE);
        // These putExtra calls only compile if CardAction and TimelineUiModel match one of
        // Intent's Parcelable or Serializable overloads.
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_TIMELINE_ITEM, item);
        intent.putExtra(EXTRA_ACTION_ERROR, errorMessage);

        // LocalBroadcastManager delivers only to receivers registered within this app process.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BaseApplication.getInstance());
        lbm.sendBroadcast(intent);
    }

    public CardAction getAction() {
        return action;
    }

    @Override
    public void onResponseSucceeded(PropertiesStatus response) {
        notifyActionPerformed(action, timelineItem, null);
    }

    @Override
    public void onResponseFailed(RestError restError) {
        // The specific RestError is not forwarded; receivers get only the general text from
        // NetworkUtils.getGeneralizedErrorMessage.
        notifyActionPerformed(action, timelineItem,
                NetworkUtils.getGeneralizedErrorMessage(appContext));
    }

}
