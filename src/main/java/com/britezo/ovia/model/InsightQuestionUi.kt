package com.britezo.ovia.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One "my questions" question with its answer options. chosenAnswer is Compose state, so the
 * screen follows the user's choice; answerId is the stored form of that choice.
 */
class InsightQuestionUi(
    val questionId: Int,
    val questionText: String,
    val categoryText: String,
    val options: List<InsightAnswerUi>,
    val categoryId: Int,
) {
    var chosenAnswer by mutableStateOf<InsightAnswerUi?>(null)

    /** The chosen option's id; setting an id chooses the option that has it (or none). */
    var answerId: String?
        get() = chosenAnswer?.answerId
        set(value) {
            chosenAnswer = options.firstOrNull { it.answerId == value }
        }

    val category: String get() = categoryText

    val isAnswered: Boolean get() = chosenAnswer != null

    @JvmName("hasChosenAnswer")
    fun isAnswered(): Boolean = isAnswered

    /** The first of the stored answers that is one of this question's options, or null. */
    fun filterForAnswer(answers: List<String?>): String? =
        answers.firstOrNull { answer -> answer != null && options.any { it.answerId == answer } }
}
