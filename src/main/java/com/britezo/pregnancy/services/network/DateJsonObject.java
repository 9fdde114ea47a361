/*
 * JSON object holding one entry whose key is a formatted date string from DateUtils and whose
 * value is the given data. OnboardingData builds its property values in this form.
 */
package com.britezo.pregnancy.services.network;

import com.britezo.pregnancy.services.utils.DateUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DateJsonObject extends JSONObject {

    /**
     * A null value stores nothing, since org.json put with null removes the key, leaving an empty
     * object.
     */
    public DateJsonObject(String value) {
        try {
            put(DateUtils.getFormattedDate(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(int value) {
        try {
            put(DateUtils.getFormattedDate(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The float widens to double. NaN or infinite values make put throw, and the catch leaves the
     * object empty.
     */
    public DateJsonObject(float value) {
        try {
            put(DateUtils.getFormattedDate(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is the given date itself, formatted with targetFormat.
     */
    public DateJsonObject(Calendar date, String targetFormat) {
        try {
            put(DateUtils.getFormattedDate(), DateUtils.getFormattedDate(date, targetFormat));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Calendar date, double value) {
        try {
            put(DateUtils.getFormattedDate(date), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Calendar date, JSONObject jsonObject) {
        try {
            put(DateUtils.getFormattedDate(date), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by the current time as formatted by DateUtils.
     */
    public DateJsonObject(JSONObject jsonObject) {
        try {
            put(DateUtils.getFormattedDate(Calendar.getInstance()), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
