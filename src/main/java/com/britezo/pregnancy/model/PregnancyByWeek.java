/*
 * Parses the weekly entries under key "1043" of a JSON response into Serializable objects with
 * text, value, image and url strings.
 */
package com.britezo.pregnancy.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are Strings, so default Java serialization covers the whole object.
 */
public class PregnancyByWeek implements Serializable {

    private String text;
    private String value;
    private String image;
    private String url;

    public PregnancyByWeek(String text, String value, String image, String url) {
        this.text = text;
        this.value = value;
        this.image = image;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The array order is kept in the result. Each element must have all four string keys, or
     * getString throws JSONException and nothing is returned. An empty array gives an empty
     * result.
     */
    public static PregnancyByWeek[] fromJson(JSONObject json) throws JSONException {
        ArrayList<PregnancyByWeek> list = new ArrayList<>();
        JSONArray weeks = json.getJSONArray("1043");
        for (int i = 0; i < weeks.length(); i++){
            JSONObject item = weeks.getJSONObject(i);
            String weekText = item.getString("text");
            String weekValue = item.getString("value");
            String weekImage = item.getString("image");
            String weekUrl = item.getString("url");
            list.add(new PregnancyByWeek(weekText, weekValue, weekImage, weekUrl));
        }
        return list.toArray(new PregnancyByWeek[list.size()]);
    }
}
