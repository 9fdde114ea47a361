/*
 * Holds the device list read from a numeric JSON key; getData returns null when that key is
 * absent.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

import com.britezo.ovia.data.model.Device;
import java.util.List;

public class DevicesResponse {
    @SerializedName(value = "1141")
    private List<Device> mData;

    public List<Device> getData() {
        return mData;
    }
}
