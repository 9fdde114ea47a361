/*
 * Wraps the Retrofit-built KickCounterApi and checks the stored access token before each fetch;
 * the dates are passed through unchanged.
 */
package com.dordevan.kickcounter.data.repository

import app.main.AppPreferences
import com.britezo.ovia.network.OviaRestService
import com.dordevan.kickcounter.data.model.KickCounterResponse
import retrofit2.Response
import retrofit2.Retrofit

class KickCounterApiClient(
    private val configuration: AppPreferences,
    retrofit: Retrofit
) {
    /**
     * Built once per client, when the client itself is constructed.
     */
    private val api: KickCounterApi = retrofit.create(KickCounterApi::class.java)

    suspend fun fetchKickCounts(
        startDate: String,
        endDate: String
    ): Response<KickCounterResponse> {
        // Throws before any network call when no token is stored, so callers get
        // UserNotAuthorizedException rather than an HTTP error.
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.fetchKickCounts(startDate, endDate)
    }

}
