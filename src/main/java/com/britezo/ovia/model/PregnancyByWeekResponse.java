/*
 * Moshi-parsed response body that holds a list of articles.
 */
package com.britezo.ovia.model;

import com.britezo.ovia.data.model.Article;

import java.util.List;

import com.squareup.moshi.Json;

public class PregnancyByWeekResponse {

    /**
     * Moshi reads this field from the JSON key given here, not from the field name.
     */
    @Json(name = "1043")
    private List<Article> mData;

    public List<Article> getData() {
        return mData;
    }
}
