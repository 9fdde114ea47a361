package app.cache.key;

import coil.request.m_2;

public interface CacheKeyer {
    /**
     * Implementations may ignore options; FileCacheKeyer builds its key from data alone.
     */
    String key(Object data, m_2 options);
}
