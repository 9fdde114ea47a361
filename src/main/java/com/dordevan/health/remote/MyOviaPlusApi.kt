package com.dordevan.health.remote

import com.dordevan.health.model.OviaPlusResponse
import com.britezo.ovia.network.IOviaRestService
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * The Ovia+ dashboard request: the member's profile, care team, health profile and benefits.
 */
interface MyOviaPlusApi {
    @GET(IOviaRestService.OVIA_PLUS_ENDPOINT)
    @Headers(IOviaRestService.RETRY_HEADER)
    suspend fun getMyOviaPlus(): Response<OviaPlusResponse>
}
