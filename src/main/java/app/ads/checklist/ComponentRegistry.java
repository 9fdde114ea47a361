/*
 * Keeps one lazily created ChecklistMoreMenuAd per int key in a shared static map, reached through
 * the single instance, and can release all of them at once.
 */
package app.ads.checklist;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ComponentRegistry {

    public static final ComponentRegistry instance = new ComponentRegistry();
    private static final Map cache = new LinkedHashMap();

    private ComponentRegistry() {
    }

    public final void releaseAll() {
        // Releases in first-request order, since the map is a LinkedHashMap; the entries stay in
        // the map afterwards.
        for (Map.Entry element : (Set<Map.Entry>) cache.entrySet()) {
            ((ChecklistMoreMenuAd) element.getValue()).release();
        }
    }

    public final ChecklistMoreMenuAd get(int key) {
        Map map = cache;
        Object v = map.get(key);
        if (v == null) {
            v = new ChecklistMoreMenuAd(key);
            map.put(key, v);
        }
        return (ChecklistMoreMenuAd) v;
    }
}
