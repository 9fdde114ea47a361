package app.constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lookups between names and codes: turns a name-to-code table around into a code-to-name table.
 */
final class AppNavigator {
    private AppNavigator() {
    }

    /** Each value becomes a key for its key; the table's order is kept. */
    static <K, V> Map<V, K> invert(Map<K, V> map) {
        Map<V, K> inverted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            inverted.put(entry.getValue(), entry.getKey());
        }
        return inverted;
    }
}
