/*
 * Reads the cache row for one path, or deletes every row.
 */
package com.britezo.nativehealth.data.local;

import io.reactivex.Maybe;

public interface HealthDao {

    Maybe<CachedHealthData> findByPath(String path);

    void deleteAll();
}
