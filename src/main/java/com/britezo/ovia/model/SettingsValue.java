/*
 * Three integers read by Gson from the JSON keys "type", "value" and "child_id".
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the values in Settings 146
 */
public class SettingsValue {

    @SerializedName(value = "type")
    private int mType;

    @SerializedName(value = "value")
    private int mValue;

    /**
     * Stays 0 when the JSON leaves out "child_id", as do the other two fields when their keys are
     * missing.
     */
    @SerializedName(value = "child_id")
    private int mChildId;

    public int getType() {
        return mType;
    }

    public int getValue() {
        return mValue;
    }

    public int getChildId() {
        return mChildId;
    }
}
