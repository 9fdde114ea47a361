/*
 * Looks up a theme attribute id for an integer key and resolves it to a pixel dimension in the
 * stored context.
 */
package com.britezo.ovia.timeline.ui;

import android.content.Context;

import com.britezo.ovia.utils.ThemeUtils;

import java.util.Map;

public class DimensionResolver {
    private Context context;
    private Map resourceIdsByKey;

    public DimensionResolver(Context context, Map resourceIdsByKey) {
        this.context = context;
        this.resourceIdsByKey = resourceIdsByKey;
    }

    public int resolveDimension(int key) {
        Integer attributeResId = (Integer) resourceIdsByKey.get(key);
        // A key missing from the map yields 0 without any lookup, so callers cannot tell an absent
        // key from a zero dimension.
        return attributeResId == null ? 0 : ThemeUtils.getDimensionPixels(context, attributeResId);
    }

}
