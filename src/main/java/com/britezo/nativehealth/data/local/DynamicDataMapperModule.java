/*
 * Supplies a new DynamicDataMapper on each call; the mapper holds no state.
 */
package com.britezo.nativehealth.data.local;

public abstract class DynamicDataMapperModule implements dagger.internal.Factory {

    public static DynamicDataMapper provideDynamicDataMapper() {
        return new DynamicDataMapper();
    }
}
