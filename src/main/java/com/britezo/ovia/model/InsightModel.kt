/*
 * Holds one insight question with its category and answer options, and converts it to
 * InsightQuestionUi. options has no default, unlike the other properties.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 0)
@JsonClass(generateAdapter = true)
class InsightModel(
    @Json(name = "question_id")
    var questionId: Int = 0,
    @Json(name = "category_id")
    var categoryId: Int = 0,
    @Json(name = "question_text")
    var questionText: String = "",
    @Json(name = "category_text")
    var categoryText: String = "",
    @Json(name = "options")
    var options: List<InsightOptions>
) {
    /**
     * Reads the current values of the mutable properties at call time; options are converted one
     * by one in list order, and an empty list stays empty.
     */
    fun toUiModel(): InsightQuestionUi {
        return InsightQuestionUi(
            questionId = this.questionId,
            questionText = this.questionText,
            categoryText = this.categoryText,
            options = this.options.map {
                it.toUiModel()
            },
            categoryId = this.categoryId
        )
    }
}
