package com.britezo.ovia.model

/** The questions of the "my questions" screen; categories start collapsed. */
class InsightsDataUi(
    val insightsUiList: List<InsightQuestionUi>,
    val isCollapsed: Boolean = true,
)

/**
 * The questions of one insights answer: each data element's value holds one question as JSON
 * (question_id, category_id, question_text, category_text and its options).
 */
fun InsightsData.toUiModel(): InsightsDataUi =
    InsightsDataUi(data.mapNotNull { (it.value as? Map<*, *>)?.let(::insightOf)?.toUiModel() })

private fun insightOf(json: Map<*, *>): InsightModel = InsightModel(
    questionId = (json["question_id"] as? Number)?.toInt() ?: 0,
    categoryId = (json["category_id"] as? Number)?.toInt() ?: 0,
    questionText = json["question_text"] as? String ?: "",
    categoryText = json["category_text"] as? String ?: "",
    options = (json["options"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { option ->
        InsightOptions(
            optionText = option["option_text"] as? String ?: "",
            explanation = option["explanation"] as? String ?: "",
            stat = (option["stat"] as? Number)?.toInt() ?: 0,
            answerId = option["answer_id"]?.toString() ?: "",
        )
    },
)
