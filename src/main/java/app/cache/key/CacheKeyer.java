/*
 * Contract that maps request data and options to a cache key string.
 */
package app.cache.key;

import coil.request.Options;

public interface CacheKeyer {
    String key(Object data, Options options);
}
