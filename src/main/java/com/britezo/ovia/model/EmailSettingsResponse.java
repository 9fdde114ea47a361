/*
 * Gson target for a settings response that holds two lists under the numeric JSON keys "1104" and
 * "146".
 */
package com.britezo.ovia.model;

import com.britezo.ovia.data.model.SettingsValue;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model class for the response for Settings 1104
 */
public class EmailSettingsResponse {

    /**
     * If a key is absent from the JSON, its list stays null, so callers must handle null as well
     * as empty lists.
     */
    @SerializedName(value = "1104")
    private List<CategoryOption> mCategoryOptions;

    @SerializedName(value = "146")
    private List<SettingsValue> mValues;

    public List<CategoryOption> getCategoryOptions() {
        return mCategoryOptions;
    }

    public List<SettingsValue> getValues() {
        return mValues;
    }
}
