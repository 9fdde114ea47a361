/*
 * Reports request outcomes on the default EventBus: success posts SuccessRequestEvent, and failure
 * posts FailRequestEvent carrying the error and the text from createErrorLabel. Cancellation posts
 * nothing.
 */
package com.britezo.ovia.network;

import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;

import de.greenrobot.event.EventBus;

public abstract class CallbackProgressAdapter<T> extends CallbackAdapter<T> {
    @Override
    public void onResponseSucceeded(T response) {
        EventBus.getDefault().post(new Events.SuccessRequestEvent());
    }

    @Override
    public void onResponseFailed(RestError error) {
        Events.FailRequestEvent event = new Events.FailRequestEvent(error, createErrorLabel());
        EventBus.getDefault().post(event);
    }

    /**
     * Subclasses override this to attach a label to failure events, and the default leaves the
     * label null.
     */
    protected String createErrorLabel() {
        return null;
    }
}
