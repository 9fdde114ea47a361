/*
 * Supplies the HealthApi built by NativeHealthDataSourceModule.buildApi, and throws
 * NullPointerException if that build returns null.
 */
package com.britezo.nativehealth.data.di;

import okhttp3.OkHttpClient;

import api.HealthApi;

public abstract class HealthApiModule implements dagger.internal.Factory {

    public static HealthApi provideHealthApi(OkHttpClient okHttpClient) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(NativeHealthDataSourceModule.buildApi(okHttpClient));
    }
}
