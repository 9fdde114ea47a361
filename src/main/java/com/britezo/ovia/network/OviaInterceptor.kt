/*
 * Adds the app's common headers to each request passing through OkHttp, sends it, and inspects the
 * response before returning it. intercept builds one rewritten request, runs it inside a Sentry
 * transaction and retries on I/O errors when asked to. A 401 while signed in either opens the
 * change-password screen or forces a logout. Security-related I/O failures become
 * OviaNetworkSecurityException without a retry.
 */
package com.britezo.ovia.network

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.data.network.ErrorResponseBody
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.squareup.moshi.Moshi
import io.sentry.Sentry
import io.sentry.SpanStatus
import analytics.Analytics
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import java.io.IOException
import java.net.UnknownServiceException
import java.util.TimeZone
import javax.net.ssl.SSLHandshakeException

class OviaInterceptor(
        private val provider: INetworkInfoProvider,
        private val configuration: AppPreferences,
        private val moshi: Moshi) : Interceptor {

    /**
     * Thrown after the last allowed attempt failed with an I/O error. It carries that error, which
     * may be null; outside code can read it but not set it.
     */
    class RetryCountReachedException(path: String, originalException: IOException?) :
            IOException("Retry count reached. Path: $path "
                    + "Exception: ${originalException?.message}") {
        var originalException: IOException? = originalException
            private set
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val originalAuthHeader = request.header(AUTHORIZATION)
        // A "@: Retry" header asks for repeated attempts; the "@" header itself is never sent
        val retryTags = request.headers("@")
        // Retries need exactly the value "Retry"; they raise the attempt count from one to
        // RETRY_MAX_COUNT.
        val retryCount = if (!retryTags.contains("Retry")) {
            1
        } else {
            RETRY_MAX_COUNT
        }
        val path = request.url.encodedPath
        val pathSegment = request.url.encodedPathSegments.firstOrNull()
        // For /gear/items the first segment is "gear", so MODE comes from preferences; any other
        // path uses the provider's mode.
        val builder = request.newBuilder()
                .addHeader(USER_AGENT, provider.userAgent)
                .addHeader(TIMEZONE, TimeZone.getDefault().id)
                .addHeader(MODE, if (pathSegment == GEAR_ENDPOINT)
                    configuration.appMode.mode.toString()
                else provider.mode)
                .addHeader(USER_TYPE, provider.userType)
                .addHeader(SENTRY, configuration.orCreateSentryId)
        // A caller-set Authorization header is kept as is. Otherwise a non-empty token is
        // Base64-encoded without line breaks, so "abc" becomes "Bearer YWJj".
        if (originalAuthHeader.isNullOrEmpty()) {
            val accessToken = provider.accessToken
            if (accessToken.isNotEmpty()) {
                builder.addHeader(AUTHORIZATION, "Bearer ${Base64.encodeToString(
                        accessToken.toByteArray(),
                        Base64.NO_WRAP)}")
            }
        }
        request = builder.removeHeader("@").build()
        val transaction = Sentry.startTransaction(path, "network")
        var caughtException: IOException? = null
        var attempt = 0
        // Post-increment runs the body at most retryCount times: with 1, attempt goes from 0 to 1
        // and the loop stops after one try.
        while (attempt++ < retryCount) {
            val result = try {
                chain.proceed(request)
            } catch (e: SSLHandshakeException) {
                throw OviaNetworkSecurityException(e)
            } catch (e: UnknownServiceException) {
                throw OviaNetworkSecurityException(e)
            } catch (e: IOException) {
                caughtException = e
                continue
            }
            if (result.code == 401 && configuration.isSignedIn) {
                // logout user
                val jsonResponse = result.peekBody(Long.MAX_VALUE)
                val jsonResponseAdapter = moshi.adapter(ErrorResponseBody::class.java)
                var errorResponseBody: ErrorResponseBody? = null
                try {
                    errorResponseBody = jsonResponseAdapter.fromJson(jsonResponse.source())
                } catch (e: Exception) {
                    Timber.tag(TAG).d(e)
                }
                // A body that fails to parse leaves this null, which leads to the forced logout
                // below.
                val errorMessage: String? = errorResponseBody?.error?.message
                if ("Unauthorized: PASSWORD_UPDATE_REQUIRED" == errorMessage) {
                    // The flag is cleared first, so the screen opens at most once until the flag
                    // is set again. Either way this 401 is returned without logging out.
                    if (configuration.isShowExpiredPasswordFlow) {
                        configuration.setShowExpiredPasswordFlow(false)
                        val args = Bundle()
                        args.putBoolean("show_change_password_dialog", true)
                        args.putString("URL", result.request.url.toUrl().toString())
                        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
                                BaseApplication.getInstance().applicationContext,
                                "ChangePasswordFragment",
                                args)
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context.
                        intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        BaseApplication.getInstance().applicationContext.startActivity(
                                intent)
                    }
                    transaction.status = SpanStatus.UNAUTHENTICATED
                    transaction.finish()
                    return result
                }
                // Where we continue to forced log out
                Analytics.logEventWithParams("ForcedLogout",
                        mapOf("URL" to result.request.url.toUrl().toString(),
                                "reason" to "UnauthorizedRequest"))
                // The 401 response is still returned to the caller after the logout.
                val application = BaseApplication.getInstance()
                application.forceLogout("unauthorized")
                transaction.status = SpanStatus.UNAUTHENTICATED
            } else {
                // Any non-401 code, or a 401 while signed out, is marked OK, server errors
                // included.
                transaction.status = SpanStatus.OK
            }
            transaction.finish()
            return result
        }
        throw RetryCountReachedException(request.url.encodedPath, caughtException)
    }

    companion object {
        private const val RETRY_MAX_COUNT = 20
        private const val TAG = "OviaInterceptor"
        private const val GEAR_ENDPOINT = "gear"
        private const val USER_AGENT = "User-Agent"
        private const val TIMEZONE = "TIMEZONE"
        private const val MODE = "BRITEZO_MODE"
        private const val USER_TYPE = "BRITEZO_USER_TYPE"
        private const val AUTHORIZATION = "Authorization"
        private const val SENTRY = "x-sentry-id"
    }
}
