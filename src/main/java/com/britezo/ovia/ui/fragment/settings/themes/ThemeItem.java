/*
 * Holds one theme offered in the settings list: a display name, a style resource and a color
 * resource, plus a selected flag that ThemeViewHolder reads when it binds the row.
 */
package com.britezo.ovia.ui.fragment.settings.themes;

import androidx.annotation.ColorRes;
import androidx.annotation.StyleRes;

import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType;

public class ThemeItem implements SettingsItemType {
    private String name;
    @StyleRes
    private int styleRes;
    @ColorRes
    private int colorRes;

    /**
     * Starts false and only setSelected changes it, so the code building the list must mark the
     * current theme itself.
     */
    private boolean selected;

    public ThemeItem(String name, @StyleRes int style, @ColorRes int color) {
        this.name = name;
        this.styleRes = style;
        this.colorRes = color;
    }

    public String getName() {
        return name;
    }

    @StyleRes
    public int getStyleRes() {
        return styleRes;
    }

    @ColorRes
    public int getColorRes() {
        return colorRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getType() {
        return 5;
    }

}
