/*
 * Declares the HTTP endpoints for pregnancy data: a calendar summary over a property list and a
 * date range, a birth report and goals data. The calendar call returns the parsed body directly,
 * the birth report a Response, and the goals call an OviaCall.
 */
package com.britezo.pregnancy.services.network

import com.britezo.ovia.data.network.OviaCall
import com.britezo.pregnancy.model.BirthReportResponse
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.britezo.pregnancy.model.GoalsResponseData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface IPregnancyRestService {
    /**
     * Every endpoint carries this same header, and the path segments are passed through as plain
     * strings.
     */
    @Headers("@: Retry")
    @GET("data/{properties}/{startDate}/{endDate}")
    suspend fun getCalendarUserData(
        @Path("properties") calendarProperties: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String,
    ): CalendarSummaryResponse

    @Headers("@: Retry")
    @GET("latest_value/252")
    suspend fun getBirthReport(): Response<BirthReportResponse>

    @Headers("@: Retry")
    @GET("latest_value/103,104,105,106")
    fun getGoalsData(): OviaCall<GoalsResponseData>
}
