/*
 * Declares Retrofit suspend endpoints that fetch the latest goal values, either for types 103 to
 * 106 together or for one type given in the path.
 */
package com.dordevan.goals.remote

import com.dordevan.goals.model.Goals
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface GoalsApi {
    @GET("latest_value/103,104,105,106")
    @Headers("@: Retry")
    suspend fun getAllGoals(): Response<Goals>

    @GET("latest_value/{goalType}")
    @Headers("@: Retry")
    suspend fun getGoalByType(@Path("goalType") goalType: Int): Response<Goals>
}
