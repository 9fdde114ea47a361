/*
 * Looks up a color resource id for a timeline type code in a static map filled when the class
 * loads; unmapped types give -1. The map is shared, so putColor called on any subclass instance
 * changes the lookups of every resolver.
 */
package com.britezo.ovia.ui.fragment.timeline;

import androidx.collection.ArrayMap;

import com.britezo.ovia.R;

import java.util.Map;

public class BaseColorResolver implements ColorResolvable {

    private static Map<Integer, Integer> colorMap = new ArrayMap<>();

    static {
        colorMap.put(17, R.color.green);
        colorMap.put(18, R.color.green);
        colorMap.put(68, R.color.pink_red);
        colorMap.put(67, R.color.blue);
        colorMap.put(19, R.color.orange);
        colorMap.put(66, R.color.orange_light);
        colorMap.put(96, R.color.green);
    }

    protected BaseColorResolver() {
    }

    @Override
    public int resolveColor(int timelineType) {
        Integer color = colorMap.get(timelineType);
        if (color == null) {
            return -1;
        }
        return color;
    }

    protected void putColor(int type, int colorId) {
        colorMap.put(type, colorId);
    }
}
