package com.dordevan.community.data.model.ui

import com.dordevan.community.data.model.BoldWord

/**
 * A search hit; boldWords are the parts of the text that matched the query.
 */
class SearchedQuestionUi(
    val questionId: Int,
    val nickname: NicknameUi,
    val title: String,
    questionText: String,
    val isOpened: Boolean,
    val boldWords: List<BoldWord>,
) {
    val text: String = questionText
}
