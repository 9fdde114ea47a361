/*
 * Reads a device response with two optional parts under numeric JSON keys: a redirect holder and a
 * disconnect holder. getRedirect returns the redirect string, or null when that part is absent.
 * disconnectedDevice returns true only when the disconnect part is present and its ok string is
 * non-empty.
 */
package com.britezo.ovia.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DeviceResponse {

    @SerializedName(value = "72")
    private Redirect mData;

    @SerializedName(value = "1020")
    private Disconnect mDisconnect;

    public String getRedirect() {
        return mData != null ? mData.getRedirect() : null;
    }

    public boolean disconnectedDevice() {
        return mDisconnect != null && !TextUtils.isEmpty(mDisconnect.getStatus());
    }

    public class Redirect {
        private String redirect;

        public String getRedirect() {
            return redirect;
        }
    }

    public class Disconnect {
        private String ok;

        public String getStatus() {
            return ok;
        }

        public void setOk(String ok) {
            this.ok = ok;
        }
    }
}
