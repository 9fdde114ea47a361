/*
 * Builds a JSON update string for one text value: the value is wrapped in a DateJsonObject and
 * stored under the caller's network code inside "data".
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class StringItemUpdate implements DataUpdate {

    private String networkCode;
    private String value;

    public StringItemUpdate(String networkCode, String value) {
        this.networkCode = networkCode;
        this.value = value;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put(networkCode, new DateJsonObject(value));
            json.put("data", dataJson);
        } catch (JSONException e) {

        }

        return json.toString();
    }

}
