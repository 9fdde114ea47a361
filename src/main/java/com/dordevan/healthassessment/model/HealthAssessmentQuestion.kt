/*
 * Models one health assessment question as parsed by Moshi and converts it to
 * AssessmentQuestionState. The nullable JSON fields for text and options are kept raw and read
 * through getters that turn null into an empty string or list, so toQuestionState never passes
 * null for them.
 */
package com.dordevan.healthassessment.model

import assessment.AssessmentQuestionState
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HealthAssessmentQuestion(
    @Json(name = "question_id")
    val questionId: Int = -1,
    @Json(name = "question_text")
    val _questionText: String?,
    @Json(name = "question_type")
    val questionType: Int = -1,
    @Json(name = "options")
    val _options: List<ResponseOption>?,
    @Json(name = "completed")
    val completed: Int = -1,
    @Json(name = "child_id")
    val childId: Int? = null
) {
    @Json(ignore = true)
    val options: List<ResponseOption> get() = _options.orEmpty()
    @Json(ignore = true)
    private val questionText: String get() = _questionText.orEmpty()

    fun toQuestionState() = AssessmentQuestionState(
        id = questionId,
        questionText = questionText,
        questionType = questionType,
        options = options,
        completed = completed
    )

    companion object
}
