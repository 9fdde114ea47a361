package app.community.ui

import com.britezo.ovia.viewmodel.QuestionItemState

/**
 * Both lists default to empty and are exposed read-only as List.
 */
class QuestionLists(
    val userQuestions: List<QuestionItemState> = mutableListOf(),
    val otherQuestions: List<QuestionItemState> = mutableListOf()
)
