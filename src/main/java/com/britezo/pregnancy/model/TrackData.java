/*
 * Holds one tracked entry: its type, subtype, raw value, timestamp and image URL. The entry is
 * either copied from a timeline UI model or left empty. The value is stored untyped, and the
 * getters convert it on demand to a double, an int or a string, each with its own rules for
 * unexpected types.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.io.Serializable;
import java.util.Locale;

public class TrackData implements Serializable {
    protected int type;
    protected int subtype;
    protected Object value;
    protected String datetime;
    private String imageUrl;

    /**
     * Type comes from the entry's PId, subtype and timestamp from the entry, and value and image
     * URL from the UI model itself.
     */
    public TrackData(TimelineUiModel timelineUiModel)
    {
        this.type = timelineUiModel.getEntry().getPId();
        this.subtype = timelineUiModel.getEntry().getSubType();
        this.value = timelineUiModel.getValue();
        this.datetime = timelineUiModel.getEntry().getTimestamp();
        this.imageUrl = timelineUiModel.getImageUrl();
    }

    /**
     * Leaves type and subtype at 0 and every reference field null.
     */
    public TrackData()
    {
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * Only Double and Integer are converted, and every other type, including String and null,
     * gives 0.0. An Integer goes through its text: 7 becomes "7" and then 7.0.
     */
    public Double getDoubleValue() {

        Double dbl = 0.0;
        if (value instanceof Double) {
            dbl = (Double)value;
        } else if (value instanceof Integer) {
            dbl = Double.parseDouble(value.toString());
        }
        return dbl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A Double is truncated toward zero (3.9 gives 3, -3.9 gives -3). A String is trimmed and
     * parsed, so " 42 " gives 42, while non-numeric text throws NumberFormatException. Any other
     * type gives 0.
     */
    public Integer getIntValue() {

        if (null == value) {
            return 0;
        }

        Integer nValue = 0;
        if (value instanceof Double) {
            nValue = ((Double)value).intValue();
        } else if (value instanceof Integer) {
            nValue = (Integer)value;
        } else if (value instanceof String) {
            nValue = Integer.parseInt(((String)value).trim());
        }
        return nValue;
    }

    /**
     * A Double is printed with no decimals in the default locale, so 72.4 gives "72" and 2.5
     * rounds half-up to "3". A null value returns null.
     */
    public String getStringValue() {

        String strValue = null;
        if (value instanceof String) {
            strValue = (String)value;
        } else if (value instanceof Boolean) {
            strValue = String.valueOf(value);
        } else if (value instanceof Double) {
            strValue = String.format(Locale.getDefault(), "%.0f", (Double)value);
        } else if (value != null) {
            strValue = value.toString();
        }
        return strValue;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
