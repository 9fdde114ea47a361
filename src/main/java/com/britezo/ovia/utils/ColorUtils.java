package com.britezo.ovia.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the older views. Written for this build: the first commit names the class but does
 * not hold it.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The colour the context's theme gives the attribute attrResId (a colour or a colour resource).
     */
    public static int getThemeColor(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, value, true);
        return value.data;
    }
}
