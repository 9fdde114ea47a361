/*
 * Builds the cache repository; mapper must be a DynamicDataMapper or the cast throws
 * ClassCastException.
 */
package com.britezo.nativehealth.data.local;

public abstract class HealthRepositoryModule implements dagger.internal.Factory {

    public static HealthCacheRepository provideHealthRepository(HealthDatabase database, Object mapper) {
        return new HealthCacheRepository(database, (DynamicDataMapper) mapper);
    }
}
