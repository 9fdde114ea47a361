/*
 * Builds a fixed JSON body for account deletion: a DateJsonObject made from the value 1, under a
 * numeric key inside data. The class holds no fields.
 */
package com.britezo.ovia.network.update;

import com.britezo.ovia.data.network.DateJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountUpdate implements Updatable {

    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("1147", new DateJsonObject(1));

            result.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
