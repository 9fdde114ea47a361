package com.britezo.ovia.utils;

import android.content.res.Resources;

/**
 * An icon that is drawn as a glyph of an icon font: get returns the glyph text.
 */
public interface IconCodeProvider {
    String get(Resources resources);

    boolean isOviaFont();
}
