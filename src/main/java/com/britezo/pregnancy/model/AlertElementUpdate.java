/*
 * Serializes one alert element change into nested JSON shaped as
 * {"data":{property:{timestamp:{fieldType:subtype}}}}, with every value fixed at construction.
 */
package com.britezo.pregnancy.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertElementUpdate implements DataUpdate {

    public static final int GENERIC_ELEMENT_ALERT_DO_NOT_SHOW_TYPE = 1;
    public static final int GENERIC_ELEMENT_ALERT_REMOVE_TYPE = 2;

    private String property;
    private int fieldType;
    private int fieldSubtype;
    private String timestamp;

    public AlertElementUpdate(String property, int fieldType, int fieldSubtype, String timestamp) {
        this.property = property;
        this.fieldType = fieldType;
        this.fieldSubtype = fieldSubtype;
        this.timestamp = timestamp;
    }

    @Override
    public String toJson() {
        JSONObject mainJson = new JSONObject();

        try {
            JSONObject field = new JSONObject();

            // A subtype of 0 is sent as "1". Example: type 5 with subtype 0 gives {"5":"1"}, and
            // subtype 3 gives {"5":"3"}.
            field.put(Integer.toString(fieldType), fieldSubtype == 0 ? "1" : Integer.toString(fieldSubtype));

            JSONObject date = new JSONObject();
            date.put(timestamp, field);

            JSONObject data = new JSONObject();
            data.put(property, date);

            // The outer object is filled last, so if any earlier put fails it stays empty and
            // toJson returns "{}".
            mainJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainJson.toString();
    }
}
