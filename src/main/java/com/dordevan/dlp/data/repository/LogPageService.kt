/*
 * Retrofit interface for the two log page endpoints. Each takes start and end date strings as path
 * segments and returns the raw Response.
 */
package com.dordevan.dlp.data.repository

import com.dordevan.dlp.data.model.response.LogPageDataResponse
import com.dordevan.dlp.data.model.response.LogPageStructureResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface LogPageService {
    /**
     * Both endpoints send this fixed header as written. Only the structures endpoint also adds the
     * v3format=1 query.
     */
    @Headers("@: Retry")
    @GET("data/244/{startDate}/{endDate}/?v3format=1")
    suspend fun getPageStructures(
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String,
    ): Response<List<LogPageStructureResponse>>

    @Headers("@: Retry")
    @GET("data/1144/{startDate}/{endDate}")
    suspend fun getPageData(
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String,
    ): Response<LogPageDataResponse>
}
