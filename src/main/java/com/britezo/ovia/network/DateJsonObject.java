/*
 * Builds a JSONObject holding a single entry whose key is a date string and whose value is the
 * argument. The overloads differ only in how the key is made: today's date through
 * DateUtils.formatDate with a fixed pattern, DateUtils.getToday, DateUtils.formatCalendar on a
 * given or current Calendar, or formatCalendar with a caller's pattern. A JSONException from put
 * is printed and swallowed, which leaves the object empty.
 */
package com.britezo.ovia.network;

import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DateJsonObject extends JSONObject {

    /**
     * The chosen overload decides the key format. A String argument lands here and uses the
     * pattern yyyy-MM-dd, while the same value typed as Object goes through formatCalendar
     * instead.
     */
    public DateJsonObject(String value) {
        this(value, false);
    }

    public DateJsonObject(String value, boolean withTime) {
        String dateString = DateUtils.formatDate(new Date(),
                withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        try {
            this.put(dateString, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(int value) {
        this(value, false);
    }

    public DateJsonObject(int value, boolean withTime) {
        String dateString = DateUtils.formatDate(new Date(),
                withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        try {
            this.put(dateString, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a float picks this overload. new DateJsonObject(5) uses the int version, while a lone
     * double is boxed and falls through to the Object version.
     */
    public DateJsonObject(float score) {
        try {
            this.put(DateUtils.getToday(), score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Calendar calendar, String value) {
        try {
            this.put(DateUtils.formatCalendar(calendar), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Calendar calendar, double value) {
        try {
            this.put(DateUtils.formatCalendar(calendar), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Calendar calendar, int value) {
        try {
            this.put(DateUtils.formatCalendar(calendar), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Calendar calendar, JSONObject jsonObject) {
        try {
            this.put(DateUtils.formatCalendar(calendar), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(JSONObject jsonObject) {
        try {
            this.put(DateUtils.formatCalendar(Calendar.getInstance()), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Calendar calendar, Object object) {
        try {
            this.put(DateUtils.formatCalendar(calendar), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DateJsonObject(Object object) {
        try {
            this.put(DateUtils.formatCalendar(Calendar.getInstance()), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here the second String is the date pattern for the key, not a value, unlike the String and
     * boolean pair above.
     */
    public DateJsonObject(String result, String format) {
        try {
            this.put(DateUtils.formatCalendar(Calendar.getInstance(), format), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
