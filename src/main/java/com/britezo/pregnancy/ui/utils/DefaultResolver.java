/*
 * Provides one shared table that maps timeline subtypes to a title resource and an icon, with
 * colors delegated to a ColorResolvable. getInstance passes DefaultColorResolver. getInstanceFor
 * builds the instance on its first call only, using double-checked locking, so later calls get
 * that instance whatever resolvable they pass.
 */
package com.britezo.pregnancy.ui.utils;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.timeline.BaseResolver;
import com.britezo.ovia.ui.fragment.timeline.ColorResolvable;
import com.britezo.ovia.ui.fragment.timeline.ItemInfo;
import com.britezo.ovia.utils.OviaIcons;
import com.dordevan.pregnancy.ui.utils.Icons;

public class DefaultResolver extends BaseResolver {

    // double-checked locking singleton
    private volatile static DefaultResolver instance;
    public static DefaultResolver getInstance() {
        return getInstanceFor(DefaultColorResolver.getInstance());
    }

    public static DefaultResolver getInstanceFor(ColorResolvable resolvable) {
        // As in DefaultColorResolver, the local copy means the fast path reads the volatile field
        // once.
        DefaultResolver tmp = instance;
        if (null == tmp) {
            synchronized (DefaultResolver.class) {
                tmp = instance;
                if (null == tmp) {
                    instance = tmp = new DefaultResolver(resolvable);
                }
            }
        }
        return tmp;
    }

    private DefaultResolver(ColorResolvable resolvable) {
        // The color resolver is set before any item is registered.
        setColorResolver(resolvable);
        // timeline subtype -> title resource and icon
        putItemInfo(510,  new ItemInfo(R.string.medications, Icons.MEDICATIONS));
        // Each subtype registered here also has a color entry in DefaultColorResolver. Raw ints
        // are resource ids, and they must match the built resources.
        putItemInfo(2061, new ItemInfo(2131231191, OviaIcons.NUTRITION));
        putItemInfo(2060, new ItemInfo(2131230974, Icons.BABY));
        putItemInfo(2058, new ItemInfo(2131231170, OviaIcons.ARTICLE));
        putItemInfo(2057, new ItemInfo(2131230975, Icons.BABY));
        putItemInfo(2056, new ItemInfo(2131231539, Icons.CAP));
        putItemInfo(2054, new ItemInfo(2131231011, Icons.GLASSES));
        putItemInfo(2053, new ItemInfo(2131230989 ,OviaIcons.MOTHER));
        putItemInfo(2052, new ItemInfo(2131230979 ,Icons.BABY));
        putItemInfo(2051, new ItemInfo(2131231167 ,Icons.MAGIC_BALL));
        // These three subtypes carry -1 in place of a title resource id and share the article
        // icon.
        putItemInfo(138,  new ItemInfo(-1, OviaIcons.ARTICLE));
        putItemInfo(167,  new ItemInfo(-1, OviaIcons.ARTICLE));
        putItemInfo(2050, new ItemInfo(-1, OviaIcons.ARTICLE));
        putItemInfo(505,  new ItemInfo(2131231048, Icons.CONTRACTIONS));

    }
}
