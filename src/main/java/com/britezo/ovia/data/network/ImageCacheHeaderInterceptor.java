/*
 * An OkHttp interceptor that adds a one-day public Cache-Control header to responses that arrive
 * without one, so a response cache can keep them. Responses that already carry the header pass
 * through unchanged.
 */
package com.britezo.ovia.data.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ImageCacheHeaderInterceptor implements Interceptor {

    /**
     * 60 × 60 × 24 = 86400 seconds.
     */
    private static final int CACHE_VALID_DURATION_SECONDS = 60 * 60 * 24; // 1 day

    // names of cache headers
    private static final String CACHE_CONTROL_HEADER_VALUE = "public, max-age="
            + CACHE_VALID_DURATION_SECONDS;
    private static final String CACHE_CONTROL_HEADER = "cache-control";

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; nothing in this class reads it.
     */
    public static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        // OkHttp matches header names case-insensitively, so a server's "Cache-Control" counts as
        // present.
        if(originalResponse.header(CACHE_CONTROL_HEADER) == null) {
            return addCacheControlHeader(originalResponse);
        }
        return originalResponse;
    }

    private Response addCacheControlHeader(Response originalResponse) {
        Response.Builder builder = originalResponse.newBuilder();
        builder.addHeader(CACHE_CONTROL_HEADER, CACHE_CONTROL_HEADER_VALUE);
        return builder.build();
    }
}
