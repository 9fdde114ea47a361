/*
 * Builds an OkHttpClient with two application interceptors: the user-agent one first, then
 * Sentry's.
 */
package com.britezo.ovia.data.network.di

import com.britezo.ovia.data.network.interceptors.UserAgentInterceptor
import io.sentry.android.okhttp.SentryOkHttpInterceptor
import okhttp3.OkHttpClient

object OviaDataNetworkModule {
    const val USER_AGENT_INTERCEPTOR = "userAgentInterceptor"

    fun provideOkHttpClient(
        userAgentInterceptor: UserAgentInterceptor
    ): OkHttpClient = OkHttpClient.Builder().apply {
        // Application interceptors run in the order they are added, so Sentry's interceptor sees
        // requests that already carry the User-Agent header.
        addInterceptor(userAgentInterceptor)
        addInterceptor(SentryOkHttpInterceptor())
    }.build()
}
