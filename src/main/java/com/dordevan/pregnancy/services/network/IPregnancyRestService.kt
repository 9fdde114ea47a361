package com.dordevan.pregnancy.services.network

import com.britezo.pregnancy.model.CalendarSummaryResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface IPregnancyRestService {
    @Headers("@: Retry")
    @GET("data/{properties}/{startDate}/{endDate}")
    suspend fun getCalendarUserData(
        @Path("properties") properties: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): CalendarSummaryResponse
}
