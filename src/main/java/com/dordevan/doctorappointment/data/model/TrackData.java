/*
 * Holds one tracked entry: type and subtype codes, a value of any runtime type, a timestamp string
 * and an image URL, all copied from a TimelineUiModel by the converting constructor. The getters
 * convert value by testing its runtime class, so what they return depends on how value was stored.
 */
package com.dordevan.doctorappointment.data.model;

import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.io.Serializable;
import java.util.Locale;

public class TrackData implements Serializable {

    protected int type;

    protected int subtype;

    protected Object value;

    protected String datetime;
    /**
     * Filled from the body caption in the converting constructor; setImageUrl can replace it
     * later.
     */
    private String imageUrl;

    public TrackData() {
    }


    public TrackData(TimelineUiModel data) {
        type = data.getBackendFields().getPId();
        subtype = data.getBackendFields().getSubType();
        value = data.getValueObject();
        datetime = data.getBackendFields().getTimestamp();
        imageUrl = data.getBodyCaption();
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * The value as a number, as getDoubleValue gives it.
     */
    public double getValue() {
        // Unboxing cannot throw here, since getDoubleValue falls back to 0.0 and never returns
        // null.
        return getDoubleValue();
    }

    /**
     * The entry as a list shows it; each kind of entry says it in its own words.
     */
    public String getTextRepresentation() {
        // A null value gives the four-letter text "null" here, whereas getStringValue2 returns
        // null.
        return String.valueOf(value);
    }

    /**
     * Only Double and Integer convert; a null, a String such as "3.5" or any other type gives 0.0.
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

    /**
     * A Double is cut toward zero (3.9 gives 3, -3.9 gives -3); a String is trimmed then parsed,
     * and non-integer text throws NumberFormatException.
     */
    public Integer getIntValue2() {
        if (this.value == null) return 0;

        if (this.value instanceof Double) {
            return ((Double) this.value).intValue();
        }
        if (this.value instanceof Integer) {
            return (Integer) this.value;
        }
        if (this.value instanceof String) {
            return Integer.parseInt(((String) this.value).trim());
        }

        return 0;
    }

    /**
     * A null value gives null. Doubles round half up with no
     * decimals in the default locale, so 2.5 gives "3".
     */
    public String getStringValue2() {
        if (this.value instanceof String) {
            return (String) this.value;
        } else if (this.value instanceof Boolean) {
            return String.valueOf(this.value);
        } else if (this.value instanceof Double) {
            return String.format(Locale.getDefault(),"%.0f", (Double) this.value);
        } else if (this.value != null) {
            return this.value.toString();
        }
        return null;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
