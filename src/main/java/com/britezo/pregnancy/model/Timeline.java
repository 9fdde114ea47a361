/*
 * Models one timeline entry described by type codes and raw strings. Its getters turn the raw
 * fields into display values: a parsed color, image dimensions read from the file name, an icon
 * glyph built from a hex code, and a lazily parsed date formatted relative to today. compareTo
 * puts critical alerts first and then orders entries newest first. equals and hashCode compare the
 * content fields.
 */
package com.britezo.pregnancy.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Timeline implements Serializable, Comparable<Timeline>, Data {
    private static final String LOG_TAG = "Timeline";

    /**
     * Numeric type codes that getType is matched against. The two static lists below split them
     * into regular and generic types.
     */
    public static final int TYPE_WEIGHT = 19;
    public static final int TYPE_BLOOD_PRESSURE = 68;
    public static final int TYPE_ACTIVITY = 96;
    public static final int TYPE_NUTRITION = 66;
    public static final int TYPE_MOOD = 17;
    public static final int TYPE_SLEEP = 67;
    public static final int TYPE_SYMPTOMS = 18;
    public static final int TYPE_MEDICATIONS = 510;
    // ovation
    public static final int TYPE_OVATION = 101;
    public static final int TYPE_CONTRACTIONS = 505;

    public static final int TYPE_SPONSORED_ARTICLE = 138;

    public static final int TYPE_ARTICLE = 2050;
    public static final int TYPE_EYE_TO_FUTURE = 2051;
    public static final int TYPE_BABY_TIDBITS = 2052;
    public static final int TYPE_BODY_CHANGES = 2053;
    public static final int TYPE_CELEB_FACTS = 2054;
    public static final int TYPE_THINKING_CAP = 2056;
    public static final int TYPE_BABY_IS_GROWING = 2057;
    public static final int TYPE_DATA_FEEDBACK = 2058;
    public static final int TYPE_BABY_DEVELOPMENT = 2060;
    public static final int TYPE_FOOD_RECOMMENDATIONS = 2061;

    public static final int TYPE_CRITICAL_ALERT = 508;

    public static final int TYPE_DATA = 1009;

    public static final int TYPE_GENERIC_TEXT = 2100;
    public static final int TYPE_GENERIC_ALERT = 2101;
    public static final int TYPE_GENERIC_ALERT_SIMILAR = 2102;
    public static final int TYPE_GENERIC_ARTICLE = 2103;

    public static final int TYPE_NOTES=501;
    public static final int TYPE_MILESTONES=502;

    private String value;
    private String timestamp;
    private int type;
    private int subtype;
    private String color;
    private String image;
    private String icon;
    private String text;
    private String url;
    private int metatype;
    private String title;
    private String button1;
    private String button2;
    private String sponsorName;

    /**
     * Timestamps must look like year-month-day plus 24-hour time, e.g. "yyyy-MM-dd HH:mm:ss". The
     * one static instance is shared by all entries.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Filled lazily by getDate from timestamp.
     */
    private Date date;

    /**
     * Cached width and height strings taken from the image name on first use.
     */
    private String[] imageSize;

    /**
     * Builds a new list on each call. None of the TYPE_GENERIC_* codes are included; they are
     * returned only by getSupportedGenericTypes.
     */
    public static List<Integer> getSupportedTypes() {
        List<Integer> result = new ArrayList<>();

        result.add(Timeline.TYPE_WEIGHT);
        result.add(Timeline.TYPE_BLOOD_PRESSURE);
        result.add(Timeline.TYPE_ACTIVITY);
        result.add(Timeline.TYPE_NUTRITION);
        result.add(Timeline.TYPE_MOOD);
        result.add(Timeline.TYPE_SLEEP);
        result.add(Timeline.TYPE_SYMPTOMS);
        result.add(Timeline.TYPE_MEDICATIONS);
        result.add(Timeline.TYPE_OVATION);
        result.add(Timeline.TYPE_CONTRACTIONS);

        result.add(Timeline.TYPE_SPONSORED_ARTICLE);

        result.add(Timeline.TYPE_ARTICLE);
        result.add(Timeline.TYPE_EYE_TO_FUTURE);
        result.add(Timeline.TYPE_BABY_TIDBITS);
        result.add(Timeline.TYPE_BODY_CHANGES);
        result.add(Timeline.TYPE_CELEB_FACTS);
        result.add(Timeline.TYPE_THINKING_CAP);
        result.add(Timeline.TYPE_BABY_IS_GROWING);
        result.add(Timeline.TYPE_DATA_FEEDBACK);
        result.add(Timeline.TYPE_BABY_DEVELOPMENT);
        result.add(Timeline.TYPE_FOOD_RECOMMENDATIONS);

        result.add(Timeline.TYPE_CRITICAL_ALERT);

        result.add(Timeline.TYPE_DATA);

        result.add(TYPE_NOTES);
        result.add(TYPE_MILESTONES);

        return result;
    }

    public static List<Integer> getSupportedGenericTypes() {
        List<Integer> result = new ArrayList<>();

        result.add(Timeline.TYPE_GENERIC_TEXT);
        result.add(Timeline.TYPE_GENERIC_ALERT);
        result.add(Timeline.TYPE_GENERIC_ALERT_SIMILAR);
        result.add(Timeline.TYPE_GENERIC_ARTICLE);

        return result;
    }

    public String getValue() {
        return value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getMetatype() {
        return metatype;
    }

    public String getUrl() {
        return url;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    /**
     * Returns 0 when color is null or empty. A string containing "#" anywhere goes to
     * Color.parseColor, which throws IllegalArgumentException on a bad format, e.g. "#FF0000"
     * gives 0xFFFF0000. Any other string is handed to PregnancyApplication.parseColor.
     */
    public int getColor() {
        int result = 0;
        if (color != null && (color.length() != 0)) {
            if (color.contains("#")) {
                result = Color.parseColor(color);
            } else {
                result = PregnancyApplication.parseColor(color);
            }
        }

        return result;
    }

    public String getImage() {
        // The regex matches a single backslash, so every backslash is removed, e.g. "a\/b.png"
        // becomes "a/b.png".
        return image != null ? image.replaceAll("\\\\", "") : null;
    }

    public int getImageWidth() {
        // When image is empty the cached array holds nulls, and Integer.parseInt then throws
        // NumberFormatException.
        return Integer.parseInt(getImageSize()[0]);
    }

    public int getImageHeight() {
        return Integer.parseInt(getImageSize()[1]);
    }

    private String[] getImageSize() {
        if (imageSize == null) {
            imageSize = new String[2];
            String image = getImage();
            if (!TextUtils.isEmpty(image)) {
                // Example: "photo_s_300_200.jpg" gives "300_200", which splits into ["300","200"],
                // so the width is 300 and the height is 200. With no "s_", the start index is
                // -1+2=1. With no ".", substring throws StringIndexOutOfBoundsException. The
                // result is cached even when it came from an empty image.
                imageSize = image.substring(image.lastIndexOf("s_") + 2, image.lastIndexOf(".")).split("_");
            }
        }
        return imageSize;
    }

    public String getIcon() {
        String result = "";
        if (!TextUtils.isEmpty(icon)) {
            // The last four characters are read as a hex code, e.g. a value ending in "e60a"
            // becomes the single character U+E60A. An icon shorter than four characters throws
            // StringIndexOutOfBoundsException, and a non-hex ending throws NumberFormatException.
            result += (char) (Integer.parseInt(icon.substring(icon.length() - 4), 16));
        }
        return result;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getLeftButton() {
        return button1;
    }

    public String getRightButton() {
        return button2;
    }

    public Date getDate() {
        if (date == null) {
            try {
                date = timestampFormat.parse(timestamp);
            } catch (ParseException e) {
                // On a parse failure date stays null and the next call tries again.
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Today's entries read "today at" plus a time in the device's 12- or 24-hour style. Older
     * entries show the date, with or without a time. If getDate returned null, the getTime call
     * throws NullPointerException.
     */
    public String getDateForTimeline(Context context) {
        String dateString = "";
        Date tempDate = getDate();
        if (DateUtils.isToday(tempDate.getTime())) {
            SimpleDateFormat formatter = new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a");
            dateString = context.getString(R.string.today_at) + " " + formatter.format(tempDate);
        } else {
            SimpleDateFormat formatter;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tempDate);
            // Calendar.HOUR is the 12-hour field, so both 11:59:59 AM and 11:59:59 PM match. Those
            // entries show only the date.
            if ((calendar.get(Calendar.HOUR) == 11) && (calendar.get(Calendar.MINUTE) == 59) && (calendar.get(Calendar.SECOND) == 59)) {
                formatter = new SimpleDateFormat("MMM dd, yyyy");
            } else {
                formatter = new SimpleDateFormat("MMM dd, yyyy, " + (DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a"));
            }
            dateString = formatter.format(tempDate);
        }
        return dateString;
    }

    @Override
    public int compareTo(Timeline timeline) {
        int result = 0;
        // A critical alert sorts ahead of a non-alert item without any date comparison.
        if (getType() == TYPE_CRITICAL_ALERT && timeline.getType() != TYPE_CRITICAL_ALERT) { // alerts first
            result = -1;
        } else if (timeline.getType() == TYPE_CRITICAL_ALERT && getType() != TYPE_CRITICAL_ALERT) { // alerts first
            result = 1;
        } else {
            // The argument's date is compared with this one's, which reverses the order. Example:
            // this at 10:00 and the other at 12:00 gives a positive result, so the later entry
            // sorts first. Two critical alerts are also ordered by date.
            result = timeline.getDate().compareTo(getDate());
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a subclass instance never equals a Timeline.
        if (o == null || Timeline.class != o.getClass()) return false;

        Timeline timeline = (Timeline) o;

        if (metatype != timeline.metatype) return false;
        if (subtype != timeline.subtype) return false;
        if (type != timeline.type) return false;
        if (button1 != null ? !button1.equals(timeline.button1) : timeline.button1 != null)
            return false;
        if (button2 != null ? !button2.equals(timeline.button2) : timeline.button2 != null)
            return false;
        if (color != null ? !color.equals(timeline.color) : timeline.color != null) return false;
        if (icon != null ? !icon.equals(timeline.icon) : timeline.icon != null) return false;
        if (image != null ? !image.equals(timeline.image) : timeline.image != null) return false;
        if (text != null ? !text.equals(timeline.text) : timeline.text != null) return false;
        // timestamp is compared without a null check. sponsorName and the cached date and
        // imageSize take no part in equality.
        if (!timestamp.equals(timeline.timestamp)) return false;
        if (title != null ? !title.equals(timeline.title) : timeline.title != null) return false;
        if (url != null ? !url.equals(timeline.url) : timeline.url != null) return false;
        if (value != null ? !value.equals(timeline.value) : timeline.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The same fields as equals are used, so equal entries hash alike.
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + subtype;
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + timestamp.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + metatype;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (button1 != null ? button1.hashCode() : 0);
        result = 31 * result + (button2 != null ? button2.hashCode() : 0);
        return result;
    }
}
