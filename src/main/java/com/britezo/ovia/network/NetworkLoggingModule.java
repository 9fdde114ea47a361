/*
 * Always supplies a null interceptor, so the main OkHttp client is built without that optional
 * interceptor.
 */
package com.britezo.ovia.network;

import androidx.annotation.Nullable;

import okhttp3.Interceptor;

public class NetworkLoggingModule {

    @Nullable
    public Interceptor provideChuckInterceptor() {
        return null;
    }
}
