/*
 * Maps each app font to a string resource naming its asset file and loads each typeface once, on
 * first request. When FontManager reports downloaded fonts, ICONS and ANIMALS come from it and the
 * other constants from assets; otherwise all come from assets.
 */
package com.britezo.ovia.services.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.britezo.ovia.R;
import com.britezo.ovia.services.fonts.FontManager;

/**
 * Enum for all app fonts.
 */
public enum Font {
    BLACK(R.string.font_black),
    MEDIUM(R.string.font_medium),
    MEDIUM_PRO(R.string.font_medium_pro_cn),
    AWESOME(R.string.font_awesome),
    ICONS(R.string.font_icons),
    ANIMALS(R.string.font_animals),
    PRIMARY(R.string.font_primary);

    /**
     * Cached per constant; stays null until getTypeface first runs, then is reused for the life of
     * the process.
     */
    private Typeface typeface;
    private int resId;

    Font(int resId) {
        this.resId = resId;
    }

    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            synchronized (Font.class) {
                if (typeface == null) {
                    // The download check happens only on the first load, so a constant loaded from
                    // assets keeps that typeface even if fonts are downloaded later.
                    if (FontManager.getInstance().areFontsDownloaded()) {
                        switch (this) {
                            case ICONS:
                                typeface = FontManager.getInstance().getIconFont();
                                break;
                            case ANIMALS:
                                typeface = FontManager.getInstance().getCommunityFont();
                                break;
                            default:
                                typeface = Typeface.createFromAsset(context.getAssets(),
                                        context.getString(resId));
                                break;
                        }
                    } else {
                        typeface = Typeface.createFromAsset(context.getAssets(),
                                context.getString(resId));
                    }
                }
            }
        }
        return typeface;
    }
}
