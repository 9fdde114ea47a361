package com.britezo.nativehealth.data.di;

import okhttp3.OkHttpClient;

import api.HealthApi;

public abstract class HealthApiModule implements f8.a_2 {

    /**
     * Each call builds a new Retrofit client through buildApi.
     */
    public static HealthApi provideHealthApi(OkHttpClient okHttpClient) {
        return (HealthApi) Q7.b_2.c(NativeHealthDataSourceModule.buildApi(okHttpClient));
    }
}
