/*
 * Wraps CommunityApi so that every request first checks AppPreferences for an access token,
 * throwing UserNotAuthorizedException before any network call when none is present. Each method
 * then forwards its arguments unchanged to the matching endpoint and returns the result as is.
 * Success checks and body unwrapping are left to CommunityRepository.
 */
package com.dordevan.community.data.repository

import app.main.AppPreferences
import com.dordevan.community.data.model.response.CommentsResponse
import com.dordevan.community.data.model.response.CommunityResponse
import com.dordevan.community.data.model.response.CommunitySearchResponse
import com.dordevan.community.data.model.response.QuestionResponse
import com.dordevan.community.data.model.response.TargetCriteriaOptionsResponse
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.network.OviaRestService
import retrofit2.Response
import retrofit2.Retrofit

class CommunityApiClient(
    private val configuration: AppPreferences,
    retrofit: Retrofit
) {

    /**
     * Built once per client from the injected Retrofit; the Retrofit instance itself is not kept
     * as a field.
     */
    private val api: CommunityApi = retrofit.create(CommunityApi::class.java)

    /**
     * lastIndex is sent as the comment_id query, so passing null omits that parameter from the
     * request.
     */
    suspend fun fetchComments(questionId: Int, lastIndex: Int?): Response<List<CommentsResponse>> {
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.getComments(questionId, lastIndex)
    }

    /**
     * lastIndex defaults to null, which leaves out start_datetime; CommunityRepository never
     * passes it, so its feed requests always go without that parameter.
     */
    suspend fun fetchCommunityData(
        dataType: String,
        lastIndex: String? = null
    ): Response<List<CommunityResponse>> {
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.getCommunityData(dataType, lastIndex)
    }

    suspend fun fetchQuestion(questionId: Int, adId: Int?, ovia: Int?): Response<List<QuestionResponse>> {
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.getQuestion(questionId, adId, ovia)
    }

    suspend fun fetchSearchResults(query: String): Response<List<CommunitySearchResponse>> {
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.searchCommunities(query)
    }

    suspend fun fetchTargetCriteriaOptions(): Response<List<TargetCriteriaOptionsResponse>> {
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.getTargetCriteriaOptions()
    }

    /**
     * The missing-token case throws instead of returning a failed PropertiesStatus, so every
     * caller of submitUpdate has to handle that exception as well as the returned status.
     */
    suspend fun submitUpdate(updatable: Updatable): PropertiesStatus {
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }
        return api.postUpdate(updatable)
    }

}
