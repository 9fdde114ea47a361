/*
 * Turns CommunityApiClient responses into single model objects and builds the Updatable payloads
 * for writes. For reads, a successful response with a non-empty list yields its first element.
 * Otherwise it returns a response object carrying a RestError built from the Response, so callers
 * check that error instead of catching HTTP failures. Feeds fetched under two specific data types
 * are kept in memory and served again by getCachedCommunities until the next successful fetch of
 * that type. All writes funnel through submitUpdate, so the client's token check applies to them
 * too; the exception it throws is not caught here.
 */
package com.dordevan.community.data.repository

import com.dordevan.community.data.model.Community
import com.dordevan.community.data.model.response.CommentsResponse
import com.dordevan.community.data.model.response.CommunityResponse
import com.dordevan.community.data.model.response.CommunitySearchResponse
import com.dordevan.community.data.model.response.QuestionResponse
import com.dordevan.community.data.model.response.TargetCriteriaOptionsResponse
import com.dordevan.community.data.model.ui.TargetCriterionUi
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.AppUtils
import com.dordevan.community.data.model.ui.CommunityUi

class CommunityRepository(private val restService: CommunityApiClient) {

    companion object

    /**
     * Holds the last successful body fetched with data type 3510, read by getCachedCommunities
     * when isPrimary is true.
     */
    private var cachedCommunitiesResponse: CommunityResponse? = null
    /**
     * Holds the last successful body for 3502, read when isPrimary is false; both fields stay null
     * until a fetch succeeds, and a failed fetch never overwrites them.
     */
    private var cachedSecondaryCommunitiesResponse: CommunityResponse? = null

    /**
     * Each criterion becomes a map of criterion_id and option_id, e.g. criterionId 4 with optionId
     * 9 gives {criterion_id=4, option_id=9}; shared by saveQuestion and updateQuestionCriteria.
     */
    private fun buildCriteriaParams(criteria: List<TargetCriterionUi>) =
        criteria.map {
            mapOf(
                "criterion_id" to it.criterionId,
                "option_id" to it.optionId
            )
        }

    /**
     * With nothing cached this returns an empty list; secondary items are mapped with isPostOwner
     * = true, primary items with the toUi default.
     */
    fun getCachedCommunities(isPrimary: Boolean): List<CommunityUi> =
        if (isPrimary) cachedCommunitiesResponse?.data?.map { it.toUi() }.orEmpty()
        else cachedSecondaryCommunitiesResponse?.data?.map { it.toUi(isPostOwner = true) }.orEmpty()

    /**
     * A successful response whose list is empty or null also takes the fallback branch, giving id
     * -1 and no comments.
     */
    suspend fun fetchComments(questionId: Int, lastIndex: Int?): CommentsResponse {
        val response = restService.fetchComments(questionId, lastIndex)

        return if (response.isSuccessful && !response.body().isNullOrEmpty()) {
            response.body()!!.first()
        } else {
            CommentsResponse(-1, emptyList(), RestError.fromUnsuccessfulResponse(response))
        }
    }

    /**
     * Questions whose ids are in visibleIds get isOpened set, e.g. ids {5} on a feed holding
     * questions 5 and 7 opens only 5; the flag is set before caching, so cached items keep it.
     */
    suspend fun fetchCommunityData(
        dataType: String,
        visibleIds: Set<Int> = emptySet()
    ): CommunityResponse {
        // Called without lastIndex, so this request never sends start_datetime.
        val response = restService.fetchCommunityData(dataType)

        return if (response.isSuccessful && !response.body().isNullOrEmpty()) {
            val body = response.body()!!.first()
            val visibleQuestions = body.data.filter { it.questionId in visibleIds }
            visibleQuestions.forEach { it.isOpened = true }

            // Only the primary and secondary question feeds are cached
            when (dataType) {
                "3510" -> cachedCommunitiesResponse =
                    body
                "3502" -> cachedSecondaryCommunitiesResponse =
                    body
            }
            body
        } else {
            CommunityResponse(-1, emptyList(), RestError.fromUnsuccessfulResponse(response))
        }
    }

    /**
     * An adId of 0 and an isOviaQuestion of false become null so those query parameters are
     * omitted; true is sent as 1.
     */
    suspend fun fetchQuestion(questionId: Int, adId: Int = 0, isOviaQuestion: Boolean = false): QuestionResponse {
        val response = restService.fetchQuestion(
            questionId,
            if (adId != 0) adId else null,
            if (isOviaQuestion) 1 else null
        )

        return if (response.isSuccessful && !response.body().isNullOrEmpty()) {
            response.body()!!.first()
        } else {
            QuestionResponse(restError = RestError.fromUnsuccessfulResponse(response))
        }
    }

    suspend fun fetchSearchResults(query: String): CommunitySearchResponse {
        val response = restService.fetchSearchResults(query)

        return if (response.isSuccessful &&
            response.body() != null &&
            !response.body().isNullOrEmpty()
        ) {
            response.body()!!.first()
        } else {
            CommunitySearchResponse(restError = RestError.fromUnsuccessfulResponse(response))
        }
    }

    suspend fun fetchTargetCriteriaOptions(): TargetCriteriaOptionsResponse {
        val response = restService.fetchTargetCriteriaOptions()

        return if (response.isSuccessful && !response.body().isNullOrEmpty()) {
            response.body()!!.first()
        } else {
            TargetCriteriaOptionsResponse(-1, emptyList(), RestError.fromUnsuccessfulResponse(response))
        }
    }

    /**
     * Sends idx as comment_id under update type 3513 and returns the server's status unchanged.
     */
    suspend fun updateCommentStatus(idx: Int): PropertiesStatus =
        submitUpdate(
            UpdatableBuilder.Builder()
                .addBasicProperty(
                    "3513",
                    "comment_id",
                    idx
                )
                .build()
        )

    /**
     * The question id is sent as a string and the comment text is base64-encoded via AppUtils,
     * both in one mapped property of type 3505.
     */
    suspend fun postQuestionComment(questionId: Int, comment: String): PropertiesStatus {
        val parameters = mapOf(
            "question_id" to questionId.toString(),
            "user_text" to AppUtils.base64Encode(comment)
        )

        return submitUpdate(
            UpdatableBuilder.Builder()
                .addBasicMappedProperty(
                    "3505",
                    parameters
                )
                .build()
        )
    }

    /**
     * Returns the new question's id read from the status extra info question_id, or -1 when the
     * update fails or that value is missing or not an integer. Each option becomes a map holding
     * option_text, so two options give two maps.
     */
    suspend fun saveQuestion(
        questionText: String,
        options: List<String>,
        criteria: List<TargetCriterionUi>
    ): Int {
        val optionsData = options.map { mapOf("option_text" to it) }
        val updatable = UpdatableBuilder.Builder()
            .addKeyValueWithMapOfListOfMappedProperty(
                "3500",
                "question_text",
                questionText,
                mapOf(
                    "criteria" to buildCriteriaParams(criteria),
                    "options" to optionsData
                )
            )
            .build()

        val status = submitUpdate(updatable)

        return if (status.isSuccess) {
            status.getExtraInfo("question_id")?.toIntOrNull() ?: -1
        } else {
            -1
        }
    }

    suspend fun submitAnswer(
        answer: String,
        isEditMode: Boolean,
        adId: Int
    ): PropertiesStatus {
        // ad_id is added only for a positive adId, so 0 or a negative value leaves it out of the
        // payload.
        val parameters = mutableMapOf<String, Any>()
        parameters["answer"] = answer
        if (adId > 0) {
            parameters["ad_id"] = adId
        }
        // Edit mode selects type 1022 instead of 3504; the parameters sent are the same either
        // way.
        val type = if (isEditMode) {
            "1022"
        } else {
            "3504"
        }

        return submitUpdate(
            UpdatableBuilder.Builder()
                .addBasicMappedProperty(type, parameters)
                .build()
        )
    }

    /**
     * Sends the question id as a string together with the criteria list built by
     * buildCriteriaParams, under type 3501.
     */
    suspend fun updateQuestionCriteria(
        questionId: Int,
        criteria: List<TargetCriterionUi>
    ): PropertiesStatus =
        submitUpdate(
            UpdatableBuilder.Builder()
                .addKeyValueWithMapOfListOfMappedProperty(
                    "3501",
                    "question_id",
                    questionId.toString(),
                    mapOf("criteria" to buildCriteriaParams(criteria))
                )
                .build()
        )

    /**
     * Public, so callers can send any Updatable directly; every write method above also goes
     * through it.
     */
    suspend fun submitUpdate(updatable: Updatable): PropertiesStatus = restService.submitUpdate(updatable)
}
