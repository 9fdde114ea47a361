/*
 * ThemeItem that also carries a color int and reports the fixed type code 6.
 */
package com.dordevan.pregnancy.ui.fragment.themes;

import com.britezo.ovia.ui.fragment.settings.themes.ThemeItem;

public class PregnancyThemeItem extends ThemeItem {

    private int color;

    public PregnancyThemeItem(String name, int style, int drawable, int color) {
        super(name, style, drawable);
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getType() {
        return 6;
    }
}
