/*
 * Two Retrofit suspend GET calls share one path template and differ only in their response body
 * type. They return the raw Response so callers can check for success themselves.
 */
package com.dordevan.lookuptools.data.repository

import com.britezo.pregnancy.model.FoodLookupResponse
import com.britezo.pregnancy.model.SymptomResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface LookupApi {
    @GET("latest_value/{dataType}")
    @Headers("@: Retry")
    suspend fun getFoodLookup(@Path("dataType") dataType: String): Response<FoodLookupResponse>

    @GET("latest_value/{dataType}")
    @Headers("@: Retry")
    suspend fun getSymptomLookup(@Path("dataType") dataType: String): Response<SymptomResponse>
}
