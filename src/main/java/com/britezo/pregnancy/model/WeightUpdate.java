/*
 * Builds the JSON update body for one weight reading: the value and its Calendar date go into a
 * single DateJsonObject stored under property id 19 inside a "data" object. The Weight constructor
 * only unwraps the value through getWeight and delegates to the double constructor.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightUpdate implements Updatable {
    private double weight;
    private Calendar date;

    public WeightUpdate(double weight, Calendar date) {
        this.weight = weight;
        this.date = date;
    }

    public WeightUpdate(Weight weight, Calendar date) {
        this(weight.getWeight(), date);
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();

        try {
            JSONObject dataObject = new JSONObject();
            DateJsonObject dateObject = new DateJsonObject(date, weight);
            dataObject.put(String.valueOf(19), dateObject);
            object.put("data", dataObject);
        } catch (JSONException e) {
            // The exception is printed and swallowed, leaving "{}" if it struck before "data" was
            // set.
            e.printStackTrace();
        }

        return object.toString();
    }
}
