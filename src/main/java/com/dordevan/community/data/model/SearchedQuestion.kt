/*
 * Holds one search hit as read from JSON, and converts it into SearchedQuestionUi. Each of the six
 * fields has a default, so an absent key yields 0, false or null.
 */
package com.dordevan.community.data.model

import com.dordevan.community.data.model.ui.SearchedQuestionUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchedQuestion(
    @Json(name = "question_id") val questionId: Int = 0,
    @Json(name = "nickname") val nickname: Nickname? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "question_text") val questionText: String? = null,
    @Json(name = "opened") val isOpened: Boolean = false,
    @Json(name = "bold_text") val boldWords: List<BoldWord>? = null,
) {
    fun toUi(): SearchedQuestionUi {
        // A missing nickname is replaced by a default Nickname converted the same way, so the UI
        // model always gets one.
        val nick = nickname?.toUi() ?: Nickname().toUi()
        return SearchedQuestionUi(
            questionId = questionId,
            nickname = nick,
            title = title.orEmpty(),
            questionText = questionText.orEmpty(),
            isOpened = isOpened,
            boldWords = boldWords.orEmpty(),
        )
    }
}
