/*
 * Serves health screens from the Room cache. The path-based getters each call loadCached with a
 * fixed path, which reads that row, drops it when stale and maps it to DynamicData. A missing or
 * stale row gives an observable that completes with no items. clear deletes every cached row on
 * the io scheduler.
 */
package com.britezo.nativehealth.data.local;

import com.britezo.layoutapi.domain.model.DynamicData;

import datasource.HealthDataSource;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import providers.ProviderCache;

import java.time.Duration;
import java.time.ZonedDateTime;

public class HealthCacheRepository implements HealthDataSource, ProviderCache {

    private HealthDatabase database;
    private DynamicDataMapper mapper;

    public HealthCacheRepository(HealthDatabase database, DynamicDataMapper mapper) {
        this.database = database;
        this.mapper = mapper;
    }

    /**
     * findByPath emits nothing when no row matches, so filter and map only see an existing row;
     * the query runs on the io scheduler.
     */
    private Observable<DynamicData> loadCached(String path) {
        return database.healthDao().findByPath(path)
                .filter(data -> isFresh(data))
                .map(data -> mapToDynamicData(data))
                .toObservable().subscribeOn(Schedulers.io());
    }

    // Cached entries are used for at most one day (86400 seconds).
    private static boolean isFresh(CachedHealthData cachedHealthData) {
        // Example: a row stored 23 hours ago gives 82800 seconds and is kept; a row stored exactly
        // 24 hours ago gives 86400 and is dropped.
        return Duration.between(cachedHealthData.getDateTime(), ZonedDateTime.now())
                .getSeconds() < 86400L;
    }

    private DynamicData mapToDynamicData(CachedHealthData cachedHealthData) {
        return mapper.toDynamicData(cachedHealthData);
    }

    /**
     * Deletes on the calling thread; clear defers it so the delete runs at subscription, on the io
     * scheduler.
     */
    private CompletableSource clearCache() {
        database.healthDao().deleteAll();
        return Completable.complete();
    }

    @Override
    public Observable<DynamicData> getAssessmentData() {
        return null;
    }

    @Override
    public Observable<DynamicData> getProgramDetail(int programId) {
        return loadCached("health/program-detail/" + programId);
    }

    @Override
    public Observable<DynamicData> getHealth() {
        return loadCached("health");
    }

    @Override
    public Observable<DynamicData> getAbout() {
        return loadCached("health/about");
    }

    @Override
    public void clear(String key) {
        Completable.defer(this::clearCache)
                .subscribeOn(Schedulers.io()).subscribe();
    }
}
