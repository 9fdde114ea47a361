/*
 * Retrofit calls for the profile screens: one suspending GET of latest_value/1137 that returns the
 * special conditions.
 */
package com.dordevan.profile.remote

import com.dordevan.profile.remote.model.ResponseSpecialConditions
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface ProfileRestService {
    /**
     * Returning Response means a non-2xx reply comes back as a result rather than a thrown
     * exception.
     */
    @Headers("@: Retry")
    @GET("latest_value/1137")
    suspend fun getSpecialConditions(): Response<ResponseSpecialConditions>
}
