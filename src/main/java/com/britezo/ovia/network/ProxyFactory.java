/*
 * Supplies one process-wide HttpProxyCacheServer, built on the first request with a limit of five
 * cached files.
 */
package com.britezo.ovia.network;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyFactory {

    private static final int CACHE_MAX_FILES_COUNT = 5;

    private static volatile HttpProxyCacheServer sharedProxy;

    private ProxyFactory() {
    }

    /**
     * Double-checked locking on the volatile field ensures the proxy is built only once. Only the
     * first caller's context is used, and later contexts are ignored.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        if (sharedProxy == null) {
            synchronized (ProxyFactory.class) {
                if (sharedProxy == null) {
                    sharedProxy = newProxy(context);
                }
            }
        }
        return sharedProxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheFilesCount(CACHE_MAX_FILES_COUNT)
                .build();
    }
}
