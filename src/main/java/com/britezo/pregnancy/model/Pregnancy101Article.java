/*
 * Parses the article list found under key "1041" of a JSON response into immutable objects, each
 * holding four strings: text, value, image and url.
 */
package com.britezo.pregnancy.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pregnancy101Article implements Data {

    private String text;
    private String value;
    private String image;
    private String url;


    public Pregnancy101Article(String text, String value, String image, String url) {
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
     * Each array element must carry all four string keys. getString throws JSONException on a
     * missing key, which aborts the whole parse with no partial result. An empty array yields a
     * zero-length array, while a missing "1041" key throws.
     */
    public static Pregnancy101Article[] fromJson(JSONObject json) throws JSONException {
        ArrayList<Pregnancy101Article> list = new ArrayList<Pregnancy101Article>();
        JSONArray articles = json.getJSONArray("1041");
        for (int i = 0; i < articles.length(); i++){
            JSONObject item = articles.getJSONObject(i);
            String text = item.getString("text");
            String value = item.getString("value");
            String image = item.getString("image");
            String url = item.getString("url");
            list.add(new Pregnancy101Article(text,value,image,url));
        }
        return list.toArray(new Pregnancy101Article[list.size()]);
    }
}
