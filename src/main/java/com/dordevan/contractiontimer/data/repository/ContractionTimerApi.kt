/*
 * Declares the Retrofit endpoint that returns contraction history between two date strings, each
 * inserted as given into its own path segment.
 */
package com.dordevan.contractiontimer.data.repository

import com.dordevan.contractiontimer.data.model.ContractionTimerResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ContractionTimerApi {

    /**
     * Returning Response means non-success HTTP codes do not throw here; callers must inspect the
     * status themselves.
     */
    @Headers("@: Retry")
    @GET("data/505/{startDate}/{endDate}")
    suspend fun getContractionHistory(
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): Response<ContractionTimerResponse>
}
