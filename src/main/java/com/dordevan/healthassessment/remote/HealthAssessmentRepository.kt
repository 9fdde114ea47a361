package com.dordevan.healthassessment.remote

import com.dordevan.healthassessment.model.HealthAssessmentQuestionResponse
import com.dordevan.healthassessment.model.HealthAssessmentResponse
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.network.OviaRestService
import retrofit2.Retrofit

/**
 * Loads the health assessment's questions, sends the answers and logs its steps as gear events.
 * A failed request comes back as a response holding its RestError.
 */
class HealthAssessmentRepository(
    retrofit: Retrofit,
    private val restService: OviaRestService
) {
    private val api = retrofit.create(HealthAssessmentApi::class.java)

    /** The first (or, for a retake, the next) question; childId is left out when null. */
    suspend fun loadAssessment(isRetake: Boolean, childId: Int?): HealthAssessmentResponse {
        val response = api.getAssessment(if (isRetake) 1 else 0, childId)
        return response.body().takeIf { response.isSuccessful }
            ?: HealthAssessmentResponse(restError = RestError.fromUnsuccessfulResponse(response))
    }

    suspend fun submitAnswers(updatable: Updatable, childId: Int?): HealthAssessmentQuestionResponse {
        val response = api.submitAnswers(updatable, childId)
        return response.body().takeIf { response.isSuccessful }
            ?: HealthAssessmentQuestionResponse(restError = RestError.fromUnsuccessfulResponse(response))
    }

    /** A gear event with only a value (the attempt: "1" first, "2" retake). */
    fun logEvent(pid: String, gearValue: String) {
        restService.gearUpdate(pid, gearValue)
    }

    /** A gear event for one question: the question id as sub-id and the percent complete as value. */
    fun trackEvent(pid: String, questionId: String, percentComplete: String) {
        restService.gearUpdate(pid, questionId, percentComplete)
    }
}
