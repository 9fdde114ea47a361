package com.britezo.ovia.ui.fragment.timeline;

import com.britezo.ovia.utils.IconResource;

/**
 * Pairs an icon id with its IconResource. Both are fixed at construction.
 */
public class ItemInfo {

    private int iconId;

    private IconResource iconResource;

    public ItemInfo(int iconId, IconResource iconResource) {
        this.iconId = iconId;
        this.iconResource = iconResource;
    }

    public int getIconId() {
        return iconId;
    }

    public IconResource getIconResource() {
        return iconResource;
    }
}
