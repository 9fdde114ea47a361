package com.britezo.ovia.model

/** The questions of the "my questions" screen; categories start collapsed. */
class InsightsDataUi(
    val insightsUiList: List<InsightQuestionUi>,
    val isCollapsed: Boolean = true,
) {
    /** The category names, each once, in the order of their first question. */
    val categories: List<String> get() = insightsUiList.map { it.categoryText }.distinct()

    /** The id of the category with this name, or -1 when no question has it. */
    fun getIdFromName(category: String): Int =
        insightsUiList.firstOrNull { it.categoryText == category }?.categoryId ?: -1

    /** The questions of one category, in list order. */
    fun getCategoriesForId(categoryId: Int): List<InsightQuestionUi> =
        insightsUiList.filter { it.categoryId == categoryId }
}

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
