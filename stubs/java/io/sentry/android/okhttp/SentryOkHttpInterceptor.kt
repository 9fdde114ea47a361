/*
 * Stand-in for io.sentry:sentry-android-okhttp (an AAR that the registry here does not serve):
 * the OkHttp interceptor that would report HTTP spans to Sentry. Crash and performance reporting
 * is not part of this build, so it passes each request through unchanged.
 */
package io.sentry.android.okhttp

import okhttp3.Interceptor
import okhttp3.Response

class SentryOkHttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
