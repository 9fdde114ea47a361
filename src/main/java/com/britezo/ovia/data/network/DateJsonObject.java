/*
 * Builds a JSONObject with a single entry: the key is a date or timestamp string, and the value is
 * the one given. The key comes from the current time or from a given Calendar, and the
 * constructors differ only in how the key is formatted. Any JSONException is logged through Timber
 * and swallowed, which leaves the object empty rather than failing the caller.
 */
package com.britezo.ovia.data.network;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import time.DateHelper;

import timber.log.Timber;

public class DateJsonObject extends JSONObject {
    public DateJsonObject(String value) {
        this(value, false);
    }

    /**
     * When date_time is true the key has the pattern "yyyy-MM-dd HH:mm:ss"; otherwise it is day
     * only, "yyyy-MM-dd".
     */
    public DateJsonObject(String value, boolean date_time) {
        try {
            put(DateHelper.formatDate(new Date(), date_time ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd"), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    public DateJsonObject(int value) {
        this(value, false);
    }

    public DateJsonObject(int value, boolean date_time) {
        try {
            put(DateHelper.formatDate(new Date(), date_time ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd"), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * The float is widened to double by put, and org.json rejects NaN or infinite numbers with a
     * JSONException, so such a value leaves the object empty.
     */
    public DateJsonObject(float value) {
        try {
            put(DateHelper.todayIsoDate(), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * The key is the ISO date of the given calendar, not of today.
     */
    public DateJsonObject(Calendar calendar, int value) {
        try {
            put(DateHelper.formatIsoDate(calendar), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    public DateJsonObject(JSONObject value) {
        this(value, false);
    }

    public DateJsonObject(JSONObject value, boolean date_time) {
        try {
            put(DateHelper.formatDate(new Date(), date_time ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd"), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    public DateJsonObject(Calendar calendar, Object value) {
        try {
            put(DateHelper.formatIsoDate(calendar), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * This overload is used only when no more specific one matches the argument's compile-time
     * type; for example, a boxed Integer lands here and gets a timestamp key, not the day key used
     * for an int.
     */
    public DateJsonObject(Object value) {
        try {
            put(DateHelper.formatTimestamp(Calendar.getInstance()), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    public DateJsonObject(String value, String format) {
        try {
            // The key follows the caller's own format pattern, applied to the current time.
            put(DateHelper.formatCalendar(Calendar.getInstance(), format), value);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
