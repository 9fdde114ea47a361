// Stand-in for the Sentry SDK (crash reports are not sent from this build): tags and extras kept in memory.
package io.sentry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Scope {
    private final Map<String, String> tags = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();

    public synchronized void setTag(String key, String value) {
        tags.put(key, value);
    }

    public synchronized void setExtra(String key, String value) {
        extras.put(key, value);
    }

    public synchronized Map<String, String> getTags() {
        return Collections.unmodifiableMap(new HashMap<>(tags));
    }

    public synchronized Map<String, String> getExtras() {
        return Collections.unmodifiableMap(new HashMap<>(extras));
    }
}
