/*
 * Parses the category list under key "1042" of a JSON response into objects holding an int type, a
 * string value and an image URL.
 */
package com.britezo.pregnancy.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pregnancy101Category implements Data {

    private int type;
    private String value;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public Pregnancy101Category(int type, String value, String imageUrl) {
        this.type = type;
        this.value = value;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Every element needs an int "type" and a string "value". getInt throws JSONException when the
     * key is missing or not numeric, and that ends the parse.
     */
    public static Pregnancy101Category[] fromJson(JSONObject json) throws JSONException {
        ArrayList<Pregnancy101Category> list = new ArrayList<Pregnancy101Category>();
        JSONArray categories = json.getJSONArray("1042");
        for (int i = 0; i < categories.length(); i++){
            JSONObject item = categories.getJSONObject(i);
            int type = item.getInt("type");
            String value = item.getString("value");
            // The image URL is always null for objects built by this parser.
            list.add(new Pregnancy101Category(type, value, null));
        }
        return list.toArray(new Pregnancy101Category[list.size()]);
    }


}
