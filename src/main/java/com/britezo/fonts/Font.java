/*
 * Ties each font style to a font resource, an int code and a string key. The static lookups
 * resolve a style from either key and fall back to PRIMARY, and get(Context) then loads that
 * style's Typeface.
 */
package com.britezo.fonts;

import com.britezo.pregnancy.R;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

public enum Font {
    LIGHT(R.font.proxima_n_as_light, 11, "light"),
    SEMI_BOLD(R.font.proxima_n_as_semi_bold, 12, "semi_bold"),
    BOLD(R.font.proxima_n_as_bold, 13, "bold"),
    PRIMARY_ITALIC(R.font.proxima_n_as_regular_italic, 14, "primary_italic"),
    PRIMARY(R.font.proxima_n_as_regular, 10, "primary"),
    // The icon glyph font is not in this build: the regular font stands in for it.
    ICONS(R.font.proxima_n_as_regular, 15, "icons");

    /**
     * Per-constant cache; null until get first runs.
     */
    private Typeface instance;
    private int resId;
    private int intType;
    private String stringType;

    Font(int id, int type, String stringType) {
        this.resId = id;
        this.intType = type;
        this.stringType = stringType;
    }

    /**
     * Case-sensitive: "bold" gives BOLD, while "Bold", null or an empty string give PRIMARY.
     */
    public static Font getFontByString(String type) {
        if (TextUtils.isEmpty(type)) {
            return PRIMARY;
        }
        for (Font font : Font.values()) {
            if (font.stringType.equals(type)) {
                return font;
            }
        }
        return PRIMARY;
    }

    /**
     * getFontByType(13) gives BOLD; a code outside 10 to 15, such as 99, gives PRIMARY.
     */
    public static Font getFontByType(int type) {
        for (Font font : Font.values()) {
            if (font.intType == type) {
                return font;
            }
        }
        return PRIMARY;
    }

    // Loads the typeface on first use and keeps it for later calls.
    public Typeface get(Context c) {
        if (instance == null) {
            synchronized (this) {
                instance = ResourcesCompat.getFont(c, resId);
            }
        }
        return instance;
    }
}
