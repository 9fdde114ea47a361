/*
 * Builds the JSON body for dismissing an alert. The alert id maps to either a text value or the
 * type number, that pair is keyed by the given timestamp, and it sits under a numeric key inside
 * data.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class DismissAlertUpdate implements Updatable {

    private int mType;

    private int mAlertId;
    private String mTimestamp;
    private String mValue;

    public DismissAlertUpdate(int alertId, String timestamp, int type) {
        this(alertId, timestamp, null, type);
    }

    public DismissAlertUpdate(int alertId, String timestamp, String value, int type) {
        mAlertId = alertId;
        mTimestamp = timestamp;
        mValue = value;
        mType = type;
    }

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();

        try {
            JSONObject alertJson = new JSONObject();
            // A non-null value takes precedence and the type is then not sent. For example, alert
            // 12 with value "x" gives {"12":"x"}, and with a null value and type 3 it gives
            // {"12":3}.
            if (mValue != null) {
                alertJson.put(String.valueOf(mAlertId), mValue);
            } else {
                alertJson.put(String.valueOf(mAlertId), mType);
            }

            JSONObject mainDataJson = new JSONObject();
            mainDataJson.put(mTimestamp, alertJson);

            JSONObject dataJson = new JSONObject();
            dataJson.put("218", mainDataJson);

            result.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
