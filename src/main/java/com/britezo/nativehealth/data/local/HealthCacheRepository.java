package com.britezo.nativehealth.data.local;

import com.britezo.layoutapi.domain.model.DynamicData;

import datasource.HealthDataSource;
import cache.ProviderCache;

import java.time.Duration;
import java.time.ZonedDateTime;

/**
 * Cache rows are keyed by request path, for example "health" or "health/about".
 */
public class HealthCacheRepository implements HealthDataSource, ProviderCache {

    private HealthDatabase database;
    private DynamicDataMapper mapper;

    public HealthCacheRepository(HealthDatabase database, DynamicDataMapper mapper) {
        this.database = database;
        this.mapper = mapper;
    }

    /**
     * Only rows that pass isFresh are mapped to DynamicData.
     */
    private R7.e_2 loadCached(String path) {
        return database.healthDao().findByPath(path)
                .d(data -> isFresh((CachedHealthData) data))
                .f(data -> mapToDynamicData((CachedHealthData) data))
                .h().t(e8.a_2.b());
    }

    // Cached entries are used for at most one day (86400 seconds).
    private static boolean isFresh(CachedHealthData cachedHealthData) {
        // A dateTime in the future gives a negative duration and so counts as fresh. An entry
        // 86399 seconds old is fresh; one 86400 seconds old is not.
        return Duration.between(cachedHealthData.getDateTime(), ZonedDateTime.now())
                .getSeconds() < 86400L;
    }

    private DynamicData mapToDynamicData(CachedHealthData cachedHealthData) {
        return mapper.toDynamicData(cachedHealthData);
    }

    private R7.c_2 clearCache() {
        database.healthDao().deleteAll();
        return R7.a_2.c();
    }

    @Override
    public R7.e_2 getAssessmentData() {
        return null;
    }

    @Override
    public R7.e_2 getProgramDetail(int programId) {
        // For example, programId 7 uses the key "health/program-detail/7".
        return loadCached("health/program-detail/" + programId);
    }

    @Override
    public R7.e_2 getHealth() {
        return loadCached("health");
    }

    @Override
    public R7.e_2 getAbout() {
        return loadCached("health/about");
    }

    @Override
    public void clear(String key) {
        R7.a_2.d(this::clearCache)
                .g(e8.a_2.b()).e();
    }
}
