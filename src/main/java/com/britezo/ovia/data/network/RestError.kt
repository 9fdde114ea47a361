package com.britezo.ovia.data.network

import android.content.Context
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import retrofit2.Response
import time.DisplayMessage
import timber.log.Timber
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Holds either an HTTP-level error (code and message) or a throwable, and code -1 marks the
 * throwable form. getDisplayMessage uses that split: it shows the server message for response
 * errors and falls back to NetworkUtils.extractErrorMessage otherwise. fromUnsuccessfulResponse
 * builds the right form from a Retrofit response by parsing its error body when one exists.
 */
class RestError : DisplayMessage {

    constructor(code: Int, message: String?) {
        this.code = code
        this.message = message
        exception = null
    }

    constructor(throwable: Throwable?) {
        // -1 is the marker hasResponseError checks to tell this form apart from an HTTP error.
        this.code = -1
        message = null
        exception = throwable
    }

    val code: Int

    val message: String?

    val exception: Throwable?

    override fun getDisplayMessage(context: Context?): String {
        return if (hasResponseError()) {
            message ?: ""
        } else {
            NetworkUtils.extractErrorMessage(context, exception)
        }
    }

    val isNoContent: Boolean
        get() = code == 204

    val isUnauthorized: Boolean
        get() = code == 401

    val isForbidden: Boolean
        get() = code == 403

    fun hasResponseError(): Boolean {
        // A code-based error with a null message also counts as no response error, so its display
        // falls back to the exception path, which here has a null exception.
        return code != -1 && message != null
    }

    companion object {

        /**
         * Built once and shared; KotlinJsonAdapterFactory lets it reflect over Kotlin classes such
         * as ErrorResponseBody.
         */
        private val moshi: Moshi
        init {
            val moshiBuilder = Moshi.Builder()
            moshiBuilder.add(KotlinJsonAdapterFactory())
            moshi = moshiBuilder.build()
        }

        @JvmStatic
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        fun <T> fromUnsuccessfulResponse(response: Response<T>?): RestError {
            Timber.Forest.d("Have an unsuccessful response")
            val errorBody = response?.errorBody()
            return when {
                errorBody != null -> {
                    Timber.Forest.d("Have an error response body, using Moshi to parse it to an ErrorResponseBody")
                    try {
                        val errorResponseBody = moshi.adapter(ErrorResponseBody::class.java).fromJson(errorBody.source())
                        // The code and message nested under "error" win; each one missing falls
                        // back separately to the HTTP status code or status message.
                        val code = errorResponseBody?.error?.code ?: response!!.code()
                        val message = errorResponseBody?.error?.message ?: response!!.message()
                        Timber.Forest.d("Code: $code, Message: $message")
                        RestError(code, message)
                    } catch (e: Exception) {
                        Timber.Forest.e(e, "Unable to convert body to ErrorResponseBody, using default values")
                        // Any parse failure, such as malformed JSON, still yields a code-based
                        // error from the HTTP status line.
                        RestError(response!!.code(), response.message())
                    }
                }
                else -> {
                    Timber.Forest.d("Unable to convert body to ErrorResponseBody")
                    // Without an error body the response is wrapped in HttpException and the
                    // throwable form is used; a null response gives a RestError with no exception.
                    RestError(response?.let { HttpException(it) })
                }
            }
        }
    }
}
