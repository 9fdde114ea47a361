/*
 * Builds a three-level JSON body from keys the caller chooses: the property key holds a timestamp
 * key, which holds the type mapped to its subtype as text. The constructor only stores its inputs.
 */
package com.britezo.ovia.network.update;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericElementUpdate implements Updatable {

    private int genericSubtype;
    private int genericType;
    private String propertyUpdate;
    private String timestamp;

    public GenericElementUpdate(String propertyUpdate, int type, int subtype, String timestamp) {
        this.propertyUpdate = propertyUpdate;
        genericType = type;
        genericSubtype = subtype;
        this.timestamp = timestamp;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject genericJson = new JSONObject();
            // Subtype 0 is sent as "1". For example, type 5 with subtype 0 gives {"5":"1"}, and
            // with subtype 2 gives {"5":"2"}.
            genericJson.put(Integer.toString(genericType), (genericSubtype == 0 ? "1" : Integer.toString(genericSubtype)));

            JSONObject dataJson = new JSONObject();
            dataJson.put(timestamp, genericJson);

            JSONObject propertyJson = new JSONObject();
            // The caller's property string becomes the only key under data, so it decides which
            // setting is updated.
            propertyJson.put(propertyUpdate, dataJson);

            json.put("data", propertyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
