/*
 * Turns the dismissal of an alert into a JSON string nested as data, then "218", then timestamp,
 * then alert id. The innermost entry holds the alert's value when one is given and its integer
 * type otherwise.
 */
package com.britezo.ovia.data.network.update;

import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DismissAlertUpdate implements Updatable {

    private String mTimestamp;
    private String mAlertId;
    private int mType;
    private String mValue;

    public DismissAlertUpdate(String id, String timestamp, int type) {
        // Delegates with a null value, which makes toJson write the type instead.
        this(id, timestamp, null, type);
    }

    public DismissAlertUpdate(String id, String timestamp, String value, int type) {
        mAlertId = id;
        mTimestamp = timestamp;
        mValue = value;
        mType = type;
    }

    @Override
    public String toJson() {
        JSONObject updateObj = new JSONObject();

        try {
            JSONObject timestampObj = new JSONObject();
            // Example: id "7", timestamp T, type 2 and no value give
            // {"data":{"218":{"T":{"7":2}}}}. With value "x", the innermost entry becomes "7":"x".
            if (mValue != null) {
                timestampObj.put(String.valueOf(mAlertId), mValue);
            } else {
                timestampObj.put(String.valueOf(mAlertId), mType);
            }
            JSONObject dataObj = new JSONObject();
            dataObj.put(mTimestamp, timestampObj);
            JSONObject resultObj = new JSONObject();
            resultObj.put("218", dataObj);
            updateObj.put("data", resultObj);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return updateObj.toString();
    }
}
