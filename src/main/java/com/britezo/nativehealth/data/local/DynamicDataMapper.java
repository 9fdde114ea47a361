/*
 * Copies a cached row's tracking namespace, stack and extra into a new DynamicData; the path and
 * timestamp are dropped.
 */
package com.britezo.nativehealth.data.local;

import com.britezo.layoutapi.domain.model.DynamicData;

public class DynamicDataMapper {

    DynamicData toDynamicData(CachedHealthData cachedData) {
        return new DynamicData(
                cachedData.getCachedTrackingNamespace(),
                cachedData.getCachedStack(),
                cachedData.getCachedExtra()
        );
    }
}
