/*
 * Passes through a request body supplied as Base64 text, decoding it with the default flags on
 * each toJson call.
 */
package com.britezo.ovia.network.update;

import android.util.Base64;

public class DeviceUpdate implements Updatable {

    private String mData;

    public DeviceUpdate(String json) {
        mData = json;
    }

    @Override
    public String toJson() {
        return new String(Base64.decode(mData, 0));
    }
}
