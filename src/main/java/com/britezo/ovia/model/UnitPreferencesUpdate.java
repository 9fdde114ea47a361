/*
 * Holds four integer unit preferences and serializes them under "data", each keyed by a numeric
 * property id. The two shorter constructors chain to the four-argument one and fill the units they
 * don't take with -1. getValueForProperty reads the same ids back, so the ids in the switch and in
 * toJson must stay in step.
 */
package com.britezo.ovia.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitPreferencesUpdate implements Updatable {

    private int mTempUnit;
    private int mHeightUnit;
    private int mWeightUnit;
    private int mVolumeUnit;

    /**
     * Maps id 39 to the temperature unit, 84 to height, 40 to weight and 264 to volume; any other
     * id returns 0.
     */
    public int getValueForProperty(int propertyId) {
        switch (propertyId) {
            case 39:
                return mTempUnit;

            case 84:
                return mHeightUnit;

            case 40:
                return mWeightUnit;

            case 264:
                return mVolumeUnit;

            default:
                return 0;
        }
    }

    /**
     * Leaves volume at -1, so new UnitPreferencesUpdate(1, 2, 3) serializes volume as -1.
     */
    public UnitPreferencesUpdate(final int tempUnit, final int heightUnit, final int weightUnit) {
        this(tempUnit, heightUnit, weightUnit, -1);
    }

    /**
     * Sets only volume; temperature, height and weight become -1.
     */
    public UnitPreferencesUpdate(final int volumeUnit) {
        this(-1, -1, -1, volumeUnit);
    }

    public UnitPreferencesUpdate(final int tempUnit, final int heightUnit, final int weightUnit,
                                 int volumeUnit) {
        mTempUnit = tempUnit;
        mHeightUnit = heightUnit;
        mWeightUnit = weightUnit;
        mVolumeUnit = volumeUnit;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();
            // All four keys are written on every call, including units left at -1, and each value
            // is wrapped in a DateJsonObject rather than put as a bare int.
            dataObject.put(Integer.toString(39), new DateJsonObject(mTempUnit));
            dataObject.put(Integer.toString(40), new DateJsonObject(mWeightUnit));
            dataObject.put(Integer.toString(84), new DateJsonObject(mHeightUnit));
            dataObject.put(Integer.toString(264), new DateJsonObject(mVolumeUnit));
            object.put("data", dataObject);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return object.toString();
    }
}
