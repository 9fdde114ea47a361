/*
 * Retrofit interface with one suspending GET that asks for the data/551 records between a start
 * and an end date, each filled into the path, and returns the raw Response.
 */
package com.dordevan.kickcounter.data.repository

import com.dordevan.kickcounter.data.model.KickCounterResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface KickCounterApi {
    @Headers("@: Retry")
    @GET("data/551/{startDate}/{endDate}")
    suspend fun fetchKickCounts(
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): Response<KickCounterResponse>

}
