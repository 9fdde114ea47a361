/*
 * Builds the JSON update body that writes one unit value under both property ids 40 and 84, each
 * wrapped in a DateJsonObject inside a "data" object.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitsUpdate implements Updatable {
    private int value;

    /**
     * @param value - value to set for both height and weight units
     */
    public UnitsUpdate(int value) {
        this.value = value;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();

        try {
            JSONObject dataObject = new JSONObject();
            DateJsonObject dateObject = new DateJsonObject(value);
            dataObject.put(String.valueOf(40), dateObject);
            // A second DateJsonObject is built rather than reusing dateObject, so each key holds
            // its own instance.
            dataObject.put(String.valueOf(84), new DateJsonObject(value));
            object.put("data", dataObject);
        } catch (JSONException e) {
            // The exception is only printed, so a failure before the "data" key is set yields
            // "{}".
            e.printStackTrace();
        }
        
        return object.toString();
    }

}
