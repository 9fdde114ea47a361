/*
 * Holds three unit choices and serves them two ways: getValueForProperty reads one back by
 * property id, and toJson writes all three into a "data" object, each wrapped in a DateJsonObject.
 * Both methods use the same ids, 39, 40 and 84, so a change to one id must be made in both places.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitPreferencesUpdate implements Updatable {

    private int mTempUnit;
    private int mHeightUnit;
    private int mWeightUnit;

    public UnitPreferencesUpdate(int tempUnit, int heightUnit, int weightUnit) {
        mTempUnit = tempUnit;
        mHeightUnit = heightUnit;
        mWeightUnit = weightUnit;
    }

    /**
     * Any id other than the three handled cases returns 0, so an unknown id reads the same as a
     * stored unit of 0.
     */
    public int getValueForProperty(int pid) {
        int value = 0;
        switch (pid) {
            case 39: // temperature unit
                value = mTempUnit;
                break;
            case 40: // weight unit
                value = mWeightUnit;
                break;
            case 84: // height unit
                value = mHeightUnit;
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        JSONObject dateObject;
        try {
            JSONObject dataObject = new JSONObject();
            dateObject = new DateJsonObject(mTempUnit);
            dataObject.put(Integer.toString(39), dateObject);
            dateObject = new DateJsonObject(mWeightUnit);
            dataObject.put(Integer.toString(40), dateObject);
            dateObject = new DateJsonObject(mHeightUnit);
            dataObject.put(Integer.toString(84), dateObject);
            obj.put("data", dataObject);
        } catch (JSONException e) {
            // A JSONException is only printed; if it strikes before the "data" key is set, the
            // method returns "{}".
            e.printStackTrace();
        }

        return obj.toString();
    }
}
