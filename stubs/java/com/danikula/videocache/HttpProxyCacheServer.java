/*
 * Stand-in for AndroidVideoCache's proxy server (com.danikula:videocache, not served by Maven
 * Central): caches nothing; a proxied URL is the original URL.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(int maxCacheFilesCount) {
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {
        private int maxCacheFilesCount;

        public Builder(Context context) {
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(maxCacheFilesCount);
        }
    }
}
