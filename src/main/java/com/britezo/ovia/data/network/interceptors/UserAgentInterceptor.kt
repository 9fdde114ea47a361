/*
 * Sets the User-Agent header on each request that passes through it, using the string from the
 * injected INetworkInfoProvider.
 */
package com.britezo.ovia.data.network.interceptors

import com.britezo.ovia.data.network.INetworkInfoProvider
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val networkProvider: INetworkInfoProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder().apply {
            // header() replaces any User-Agent value already set instead of adding a second one.
            header("User-Agent", networkProvider.userAgent)
        }

        return chain.proceed(requestBuilder.build())
    }
}
