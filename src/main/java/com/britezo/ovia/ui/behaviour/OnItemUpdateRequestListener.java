/*
 * Receives the outcome of item update calls, tagged with the request type and extras set when each
 * call was created, and executes calls handed over for dispatch.
 */
package com.britezo.ovia.ui.behaviour;

import android.os.Bundle;

import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.RestError;

public interface OnItemUpdateRequestListener {

    void onUpdateSucceeded(int updateRequestType, Timeline item, Bundle extras);

    void onUpdateFailed(int updateRequestType, Timeline item, RestError error, Bundle extras);

    void dispatchCall(OviaCall call);
}
