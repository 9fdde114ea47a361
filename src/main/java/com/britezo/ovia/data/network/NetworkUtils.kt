/*
 * Turns connectivity state and REST results into user-facing messages and exceptions. The three
 * message helpers call isOnline, which is the shared check, to choose between an offline string
 * and an error text. fetchData, updateData and updateDataForChild run a caller-supplied suspend
 * call and turn any non-success into UnsuccessfulResponseException, so callers handle failure with
 * try/catch rather than by inspecting responses. pingUrl sends a request whose outcome is ignored.
 */
package com.britezo.ovia.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import com.britezo.pregnancy.R
import retrofit2.Response
import timber.log.Timber
import java.io.IOException

object NetworkUtils {

    @JvmStatic
    fun extractErrorMessage(context: Context?, error: Throwable?): String {
        // A null context skips the offline check, so the result falls through to the throwable's
        // message, or "" when the error or its message is null or empty.
        return if (context != null && !isOnline(context))
            context.getString(R.string.network_not_available)
        else if (error?.message.isNullOrEmpty()) "" else error?.message.toString()
    }

    @JvmStatic
    fun getGeneralizedErrorMessage(context: Context): String {
        return context.getString(
            if (isOnline(context)) {
                R.string.something_went_wrong_error_message
            } else {
                R.string.network_not_available
            }
        )
    }

    @JvmStatic
    fun getGeneralizedErrorMessageDescriptive(context: Context): String {
        return context.getString(
            if (isOnline(context)) {
                R.string.failed_to_load_data
            } else {
                R.string.no_data
            }
        )
    }

    /**
     * Counts only Wi-Fi or cellular transports as online; a network that has neither of these, or
     * no active network or capabilities at all, returns false.
     */
    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork ?: return false
        val networkCapabilities = manager.getNetworkCapabilities(network) ?: return false
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    @JvmStatic
    fun pingUrl(client: OkHttpClient?, url: String?) {
        // Returns quietly when either argument is missing, so callers can pass optional config
        // values without checking them first.
        if (url.isNullOrEmpty() || client == null) {
            return
        }

        Timber.Forest.d("NetworkUtils.pingUrl(): pinging %s", url)
        val request: Request = Request.Builder().url(url).build()
        // Fire-and-forget: failures are swallowed, and the response is closed only so OkHttp can
        // release the connection.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Unit

            override fun onResponse(call: Call, response: okhttp3.Response) {
                response.close()
            }
        })
    }

    /**
     * Runs [restCall] and maps the body of a successful response with [transform].
     *
     * @param restCall Rest call to fetch data
     * @param transform Maps the response body to the returned result
     * @throws UnsuccessfulResponseException when the response is unsuccessful or has no body
     */
    @JvmStatic
    suspend fun <T, U> fetchData(
        restCall: suspend () -> Response<T>,
        transform: (T) -> U
    ): U {
        // Both conditions must hold: a 2xx response with a null body still throws, with the HTTP
        // status message as its text.
        val response = restCall()
        val successful = response.body()
        if (successful != null && response.isSuccessful) {
            return transform(successful)
        } else {
            throw UnsuccessfulResponseException(response.message())
        }
    }

    /**
     * The common default update method.
     */
    @JvmStatic
    suspend fun updateData(
        restCall: suspend (updatable: Updatable) -> PropertiesStatus,
        updatableBuilder: UpdatableBuilder.Builder,
        wrapInDataObject: Boolean = true
    ) {
        // wrapInDataObject is passed straight to the builder, which decides the request body's
        // shape; restCall receives the finished Updatable.
        val updatable: Updatable = updatableBuilder.build(wrapInDataObject)
        val status = restCall(updatable)
        if (!status.isSuccess) {
            throw UnsuccessfulResponseException(status.errorMessage)
        }
    }

    /**
     * The default update method for data which requires childId for updating.
     */
    @JvmStatic
    suspend fun updateDataForChild(
        restCall: suspend (Int, Updatable) -> PropertiesStatus,
        childId: Int,
        updatableBuilder: UpdatableBuilder.Builder,
        wrapInDataObject: Boolean = true
    ) {
        val updatable: Updatable = updatableBuilder.build(wrapInDataObject)
        // Same flow as updateData, with childId passed as the call's first argument.
        val status = restCall.invoke(childId, updatable)
        if (!status.isSuccess) {
            throw UnsuccessfulResponseException(status.errorMessage)
        }
    }
}
