package app.community.ui

import com.dordevan.community.data.model.ui.SearchedQuestionUi

/**
 * Both lists default to empty; each search clears and refills them in place.
 */
class QuestionLists(
    val userQuestions: MutableList<SearchedQuestionUi> = mutableListOf(),
    val otherQuestions: MutableList<SearchedQuestionUi> = mutableListOf()
)
