/*
 * Maps each measurement system to a stored integer code and to the Android string resources used
 * as its label and as unit suffixes for weight and height. parse turns a stored code back into a
 * constant.
 */
package com.britezo.pregnancy.model.enums;

import com.britezo.pregnancy.R;

public enum Units implements ConfigEnum {
    IMPRERIAL(1),
    METRIC(2);

    /**
     * Stable code that is stored and sent onward; IMPRERIAL is 1 and METRIC is 2.
     */
    private int value;

    Units(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Suffix for the whole-unit part of a weight. Each getter below falls back to the metric
     * resource through its default branch.
     */
    public int getWeightIntegerPostfixResId() {
        switch (this) {
            case IMPRERIAL:
                return R.string.lbs;
            case METRIC:
            default:
                return R.string.kg;
        }
    }

    public int getWeightFractionPostfixResId() {
        switch (this) {
            case IMPRERIAL:
                return R.string.oz;
            case METRIC:
            default:
                return R.string.grams;
        }
    }

    public int getHeightIntegerPostfixResId() {
        switch (this) {
            case IMPRERIAL:
                return R.string.feet;
            case METRIC:
            default:
                return R.string.meter;
        }
    }

    public int getHeightFractionalPostfixResId() {
        switch (this) {
            case IMPRERIAL:
                return R.string.inches;
            case METRIC:
            default:
                return R.string.cm;
        }
    }

    public int getStringResId() {
        switch (this) {
            case IMPRERIAL:
                return R.string.imperial;
            case METRIC:
            default:
                return R.string.metric;
        }
    }

    /**
     * Unknown codes, such as 0 or 3, fall back to IMPRERIAL, so parse never returns null.
     */
    public static Units parse(int value) {
        switch (value) {
            case 1:
                return IMPRERIAL;
            case 2:
                return METRIC;
            default:
                return IMPRERIAL;
        }
    }
}
