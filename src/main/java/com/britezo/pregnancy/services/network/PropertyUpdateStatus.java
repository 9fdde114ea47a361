/*
 * Reads one property's update result from a response keyed by property code.
 */
package com.britezo.pregnancy.services.network;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyUpdateStatus {

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    private String status;

    private String message;

    public PropertyUpdateStatus(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public static PropertyUpdateStatus fromJson(JSONObject jsonObject, String propertyCode) throws JSONException {
        JSONObject jsonProperty = jsonObject.getJSONObject(propertyCode);
        // The first key is the status and its string value is the message, so {"ok":"saved"} gives
        // status ok. An empty object throws NoSuchElementException.
        String status = jsonProperty.keys().next();
        String message = jsonProperty.getString(status);
        return new PropertyUpdateStatus(status, message);
    }
}
