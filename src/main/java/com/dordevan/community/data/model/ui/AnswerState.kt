package com.dordevan.community.data.model.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.community.data.model.Answer

/**
 * The loaded details of a question: its audience, comments, tallies and the user's answer.
 * userAnswer -1 means the user has not answered yet.
 */
class AnswerState(
    val criteria: List<CriteriaUi>,
    var comments: SnapshotStateList<CommentDetailsUi>,
    adComment: CommentDetailsUi?,
    val answers: List<AnswerUi>,
    val userAnswer: Int,
    val options: List<AnswerOption>,
    val refreshData: Boolean,
) {
    val sponsoredComment: CommentDetailsUi? = adComment

    var selectedOptionId by mutableIntStateOf(userAnswer)

    var totalCount by mutableIntStateOf(answers.sumOf { it.originalCount })

    /**
     * No status line is shown for a question; -1 stands for none.
     */
    val selectedIndex: Int = -1

    val selectedAnswer: AnswerUi?
        get() = answers.firstOrNull { it.optionId == selectedOptionId }

    /**
     * Results and comments show once the user has answered.
     */
    val isVisible: Boolean
        get() = selectedOptionId != Answer.EMPTY

    /**
     * The server asks for the comments to be refreshed while the question is open.
     */
    val isOpen: Boolean
        get() = refreshData
}
