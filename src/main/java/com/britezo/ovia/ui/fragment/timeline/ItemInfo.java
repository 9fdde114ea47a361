/*
 * Pairs an icon id with the IconResource that supplies its label. The second constructor adapts an
 * IconCodeProvider into an IconResource that is always available, takes its label from the
 * provider using the context's resources, and reports no drawable (resource id 0).
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.content.Context;

import com.britezo.ovia.utils.IconCodeProvider;
import com.britezo.ovia.utils.IconResource;

public class ItemInfo {

    private int iconId;

    private IconResource iconResource;

    public ItemInfo(int iconId, IconResource iconResource) {
        this.iconId = iconId;
        this.iconResource = iconResource;
    }

    /**
     * An icon of the icon font (OviaIcons, Icons): its label is the icon's glyph.
     */
    public ItemInfo(int iconId, final IconCodeProvider icon) {
        this(iconId, new IconResource() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String getLabel(Context context) {
                return icon.get(context.getResources());
            }

            @Override
            public int getIconResId() {
                return 0;
            }
        });
    }

    public int getIconId() {
        return iconId;
    }

    public IconResource getIconResource() {
        return iconResource;
    }
}
