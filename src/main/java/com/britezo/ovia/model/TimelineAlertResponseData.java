/*
 * Gson wrapper whose list of alerts arrives under the JSON key "218"; getAlerts returns null when
 * that key is absent.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineAlertResponseData {

    @SerializedName("218") private List<TimelineAlert> mAlertsList;

    public List<TimelineAlert> getAlerts() {
        return mAlertsList;
    }
}
