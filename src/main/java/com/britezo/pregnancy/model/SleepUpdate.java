/*
 * Serializes one sleep duration for a date under key 67, pairing the two in a DateJsonObject.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepUpdate implements Updatable {
    /**
     * Sent as given when built from a double; only the Sleep constructor truncates it.
     */
    private double sleepDuration;
    private Calendar date;

    public SleepUpdate(double sleepDuration, Calendar date) {
        this.sleepDuration = sleepDuration;
        this.date = date;
    }

    public SleepUpdate(Sleep sleep, Calendar date){
        // Goes through getSleepDuration, so a fractional value is truncated before sending, e.g.
        // 7.5 is sent as 7.0.
        this(sleep.getSleepDuration(),date);
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put(String.valueOf(67), new DateJsonObject(date, sleepDuration));
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
