/*
 * Gson target that splits a goals response into four lists of Data, keyed by the JSON names "103"
 * to "106" and exposed through getters.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.domain.model.Data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Has no setters; Gson fills the fields by reflection. A key missing from the JSON leaves its list
 * null.
 */
public class GoalsResponseData {
    @SerializedName("103")
    private List<Data> mWeightGoals;
    @SerializedName("104")
    private List<Data> mActivityGoals;
    @SerializedName("105")
    private List<Data> mSleepGoals;
    @SerializedName("106")
    private List<Data> mNutritionGoals;

    public List<Data> getActivityGoals() {
        return mActivityGoals;
    }

    public List<Data> getNutritionGoals() {
        return mNutritionGoals;
    }

    public List<Data> getSleepGoals() {
        return mSleepGoals;
    }

    public List<Data> getWeightGoals() {
        return mWeightGoals;
    }
}
