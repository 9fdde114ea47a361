package com.dordevan.healthassessment.remote

import com.dordevan.healthassessment.model.HealthAssessmentQuestionResponse
import com.dordevan.healthassessment.model.HealthAssessmentResponse
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.network.IOviaRestService
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The health assessment's requests: the current question is property 3900, and an answer is sent
 * as property 3901, whose answer holds the next question.
 */
interface HealthAssessmentApi {
    @GET("${IOviaRestService.LATEST_VALUE}3900")
    @Headers(IOviaRestService.RETRY_HEADER)
    suspend fun getAssessment(
        @Query("retake") retake: Int,
        @Query("childId") childId: Int?
    ): Response<HealthAssessmentResponse>

    @POST("update")
    suspend fun submitAnswers(
        @Body body: Updatable,
        @Query("childId") childId: Int?
    ): Response<HealthAssessmentQuestionResponse>
}
