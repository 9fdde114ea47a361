/*
 * Wraps the Retrofit interface for the baby names endpoints. The constructor builds Api once from
 * the Retrofit it is given, and each public suspend method passes its arguments unchanged to the
 * matching Api call. Nothing here catches errors, so network and parsing failures reach the
 * caller, RalriMexRepository, which decides which of them to catch.
 */
package com.dordevan.ralrimex.remote

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The baby names service of the app's server (written for the build; RalriMexRestService_Factory
 * builds it from the app's Retrofit). The paths are this build's own: the first commit does not
 * name them.
 */
class RalriMexRestService(retrofit: Retrofit) {

    /**
     * Internal, so it is visible only inside this module; every endpoint takes the user's id as
     * its first path segment.
     */
    internal interface Api {
        @GET("baby_names/{userId}/list")
        suspend fun getUserRalriMex(@Path("userId") userId: String): RalriMexListResponse

        @GET("baby_names/{userId}/stack")
        suspend fun getRalriMex(
            @Path("userId") userId: String,
            @Query("gender") gender: String?,
            @Query("letters") letters: String?,
            @Query("count") count: Int,
        ): List<BabyNameModel>

        @POST("baby_names/{userId}/reset")
        suspend fun resetUserRalriMex(@Path("userId") userId: String): RalriMexListResponse

        /**
         * The swipes list is sent as the request body, and with no return type the response body
         * is not read.
         */
        @POST("baby_names/{userId}/swipes")
        suspend fun postRalriMex(@Path("userId") userId: String, @Body swipes: List<BabyNameSwipe>)

        /**
         * Changes the vote on one name already in the user's list; nameId fills the last path
         * segment.
         */
        @PUT("baby_names/{userId}/names/{nameId}")
        suspend fun updateBabyName(
            @Path("userId") userId: String,
            @Path("nameId") nameId: Int,
            @Body update: BabyNameVoteUpdate,
        )
    }

    /**
     * Retrofit builds this proxy from the annotations above, once per service instance.
     */
    private val api: Api = retrofit.create(Api::class.java)

    suspend fun getUserRalriMex(userId: String): RalriMexListResponse = api.getUserRalriMex(userId)

    suspend fun getRalriMex(userId: String, gender: String?, letters: String?, count: Int): List<BabyNameModel> =
        api.getRalriMex(userId, gender, letters, count)

    suspend fun resetUserRalriMex(userId: String): RalriMexListResponse = api.resetUserRalriMex(userId)

    suspend fun postRalriMex(userId: String, swipes: List<BabyNameSwipe>) = api.postRalriMex(userId, swipes)

    suspend fun updateBabyName(userId: String, nameId: Int, update: BabyNameVoteUpdate) =
        api.updateBabyName(userId, nameId, update)
}
