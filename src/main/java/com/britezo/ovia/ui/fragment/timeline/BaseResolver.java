/*
 * Resolves per-type display data for timeline items: a title string, a summary label and a color.
 * Item info comes from a static map of type code to ItemInfo, which all instances share and which
 * putItemInfo extends. Colors come from a per-instance ColorResolvable, a new BaseColorResolver
 * unless setColorResolver replaces it. Each getter falls back to an empty string or 0 when a type
 * has no entry.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.content.Context;
import androidx.collection.ArrayMap;

import com.britezo.ovia.R;
import com.britezo.ovia.utils.OviaIcons;

import java.util.Map;

public class BaseResolver {

    private static Map<Integer, ItemInfo> itemInfoMap = new ArrayMap<>();
    private ColorResolvable colorResolver;

    static {
        itemInfoMap.put(17, new ItemInfo(R.string.mood, OviaIcons.MOOD));
        itemInfoMap.put(18, new ItemInfo(R.string.symptoms, OviaIcons.SYMPTOMS));
        itemInfoMap.put(68, new ItemInfo(R.string.blood_pressure, OviaIcons.BLOOD_PRESSURE));
        itemInfoMap.put(67, new ItemInfo(R.string.sleep, OviaIcons.SLEEP));
        itemInfoMap.put(19, new ItemInfo(R.string.weight, OviaIcons.WEIGHT));
        itemInfoMap.put(66, new ItemInfo(R.string.nutrition, OviaIcons.NUTRITION));
        itemInfoMap.put(96, new ItemInfo(R.string.activity, OviaIcons.ACTIVITY));
    }

    protected BaseResolver() {
        colorResolver = new BaseColorResolver();
    }

    public void setColorResolver(ColorResolvable colorResolver) {
        this.colorResolver = colorResolver;
    }

    protected void putItemInfo(int type, ItemInfo itemInfo) {
        itemInfoMap.put(type, itemInfo);
    }

    public ItemInfo getItemInfo(int type) {
        return itemInfoMap.get(type);
    }

    public String getTitle(Context context, int type) {
        ItemInfo item = getItemInfo(type);
        String title;
        if (item == null) {
            title = "";
        } else {
            // The id from getIconId is looked up as a string resource; -1 means there is no title.
            int resId = item.getIconId();
            if (resId == -1) {
                title = "";
            } else {
                title = context.getString(resId);
            }
        }
        return title;
    }

    public String getSummary(Context context, int type) {
        ItemInfo item = getItemInfo(type);
        String summary = "";
        if (item != null) {
            if (item.getIconResource() == null) {
                return "";
            }
            summary = item.getIconResource().getLabel(context);
        }
        return summary;
    }

    public int getColor(Context context, int type){
        // A result of -1 from the resolver means no color is mapped and becomes 0. Otherwise the
        // resource id is turned into a color value through the context's resources.
        int color = colorResolver.resolveColor(type);
        if (color == -1){
            return 0;
        }
        return context.getResources().getColor(color);
    }
}
