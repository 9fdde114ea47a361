/*
 * Declares the Retrofit endpoints for community questions, comments, search, target-criteria
 * options and feed data, plus one POST that submits an Updatable and returns a PropertiesStatus.
 * Every GET goes to a latest_value path with v3format=1 and returns the raw Retrofit Response
 * wrapping a list, so callers decide how to treat HTTP failures and empty bodies.
 * CommunityApiClient creates the implementation from a Retrofit instance.
 */
package com.dordevan.community.data.repository

import com.dordevan.community.data.model.response.CommentsResponse
import com.dordevan.community.data.model.response.CommunityResponse
import com.dordevan.community.data.model.response.CommunitySearchResponse
import com.dordevan.community.data.model.response.QuestionResponse
import com.dordevan.community.data.model.response.TargetCriteriaOptionsResponse
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CommunityApi {

    @GET("latest_value/3503?v3format=1")
    @Headers("@: Retry")
    suspend fun getQuestion(
        @Query("question_id") questionId: Int,
        @Query("ad_id") adId: Int?,
        @Query("ovia_question") isOviaQuestion: Int?
    ): Response<List<QuestionResponse>>

    @GET("latest_value/3514?v3format=1")
    @Headers("@: Retry")
    suspend fun searchCommunities(
        @Query("search") query: String
    ): Response<List<CommunitySearchResponse>>

    @GET("latest_value/3508?v3format=1")
    @Headers("@: Retry")
    suspend fun getTargetCriteriaOptions(): Response<List<TargetCriteriaOptionsResponse>>

    /**
     * The dataType argument is substituted into the path, so this one method serves several feeds;
     * a null startDatetime drops that query parameter.
     */
    @GET("latest_value/{dataType}?v3format=1")
    @Headers("@: Retry")
    suspend fun getCommunityData(
        @Path("dataType") dataType: String,
        @Query("start_datetime") startDatetime: String?
    ): Response<List<CommunityResponse>>

    @GET("latest_value/3509?v3format=1")
    @Headers("@: Retry")
    suspend fun getComments(
        @Query("question_id") questionId: Int,
        @Query("comment_id") commentId: Int?
    ): Response<List<CommentsResponse>>

    /**
     * Unlike the GETs, this returns the converted body directly, so an HTTP error surfaces as an
     * exception thrown by Retrofit rather than as an unsuccessful Response.
     */
    @POST("update")
    suspend fun postUpdate(@Body body: Updatable): PropertiesStatus
}
