/*
 * Wraps the clinic service's five HTTP calls. A private Retrofit interface declares the GET and
 * POST endpoints. Each public method suspends on its call and hands back the Retrofit Response
 * inside a Deferred that is already complete. The Response is not inspected, so an HTTP error
 * status arrives as an ordinary Response, while a network failure throws out of the suspend call
 * itself.
 */
package com.dordevan.minuteclinic.datasource

import com.dordevan.minuteclinic.models.CvsAppointmentSlotsResults
import com.dordevan.minuteclinic.models.CvsClinicDetailsResults
import com.dordevan.minuteclinic.models.CvsClinicResults
import com.dordevan.minuteclinic.models.CvsHoldPlaceInLine
import com.dordevan.minuteclinic.models.CvsHoldPlaceInLineResponse
import com.dordevan.minuteclinic.models.CvsScheduleAppointment
import com.dordevan.minuteclinic.models.CvsScheduleAppointmentResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The clinic service (written for the build from MinuteClinicDataSource's calls), reached through
 * the app's Retrofit below "cvs/" (the paths are this build's own). Each call has answered when
 * its deferred is handed back.
 */
class CvsRestService(retrofit: Retrofit) {

    /**
     * The paths are relative to the injected Retrofit's base URL. Coordinates and ids go as query
     * strings, and the hold and appointment requests go as bodies through that Retrofit's
     * converter.
     */
    internal interface Api {
        @GET("cvs/clinics")
        suspend fun getClinics(@Query("latitude") lat: String, @Query("longitude") long: String): Response<CvsClinicResults>

        @GET("cvs/clinics/details")
        suspend fun getClinicDetails(@Query("clinicIds") clinicIds: String): Response<CvsClinicDetailsResults>

        /**
         * The date range is sent exactly as the caller formats it; nothing here parses or checks
         * it.
         */
        @GET("cvs/timeslots")
        suspend fun getAppointmentSlots(
            @Query("clinicId") clinicId: String,
            @Query("reasonId") reasonId: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
        ): Response<CvsAppointmentSlotsResults>

        @POST("cvs/holdplaceinline")
        suspend fun holdPlaceInLine(@Body request: CvsHoldPlaceInLine): Response<CvsHoldPlaceInLineResponse>

        @POST("cvs/appointments")
        suspend fun scheduleAppointment(@Body request: CvsScheduleAppointment): Response<CvsScheduleAppointmentResponse>
    }

    /**
     * Retrofit builds the implementation of Api once for each service instance.
     */
    private val api = retrofit.create(Api::class.java)

    /**
     * CompletableDeferred(value) is created already completed, so an await on the result returns
     * at once with the Response.
     */
    suspend fun getClinics(lat: String, long: String): Deferred<Response<CvsClinicResults>> =
        CompletableDeferred(api.getClinics(lat, long))

    suspend fun getClinicDetails(clinicIds: String): Deferred<Response<CvsClinicDetailsResults>> =
        CompletableDeferred(api.getClinicDetails(clinicIds))

    suspend fun getAppointmentSlots(
        clinicId: String,
        reasonId: String,
        startDate: String,
        endDate: String,
    ): Deferred<Response<CvsAppointmentSlotsResults>> =
        CompletableDeferred(api.getAppointmentSlots(clinicId, reasonId, startDate, endDate))

    suspend fun holdPlaceInLine(request: CvsHoldPlaceInLine): Deferred<Response<CvsHoldPlaceInLineResponse>> =
        CompletableDeferred(api.holdPlaceInLine(request))

    suspend fun scheduleAppointment(request: CvsScheduleAppointment): Deferred<Response<CvsScheduleAppointmentResponse>> =
        CompletableDeferred(api.scheduleAppointment(request))
}
