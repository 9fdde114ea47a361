/*
 * Declares two Retrofit suspend endpoints, each sending a fixed header and returning the raw
 * Response so callers can check the status before reading the body.
 */
package com.dordevan.pregnancybyweek.data.repository

import com.britezo.pregnancy.services.network.InTheWombResponse
import com.britezo.ovia.model.PregnancyByWeekResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

internal interface PregnancyByWeekApi {
    @GET("latest_value/1043")
    @Headers("@: Retry")
    suspend fun getPregnancyByWeek(): Response<PregnancyByWeekResponse>

    /**
     * A null week leaves the weeks-pregnant query parameter out of the request.
     */
    @GET("latest_value/1168")
    @Headers("@: Retry")
    suspend fun getInTheWomb(
        @Query("weeks-pregnant") week: Int?
    ): Response<InTheWombResponse>
}
