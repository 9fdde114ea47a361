/*
 * Wraps the stored advertising id in a DateJsonObject and places it under a numeric key inside a
 * data object, returning the JSON string that the update sends.
 */
package com.britezo.ovia.network.update;

import com.britezo.ovia.data.network.DateJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingIdUpdate implements Updatable {

    private String adId;

    public AdvertisingIdUpdate(String ad) {
        adId = ad;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("221", new DateJsonObject(adId, true));
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
