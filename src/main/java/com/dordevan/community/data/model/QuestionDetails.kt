/*
 * Holds one question as Moshi decodes it from JSON and converts it to the UI model. toCommunityUi
 * copies the header fields into a CommunityUi, turning null strings into empty ones, then attaches
 * the AnswerState that toQuestionState builds from the nested lists. userAnswer drives both
 * isAnswered and which option is marked answered.
 */
package com.dordevan.community.data.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.toMutableStateList
import com.dordevan.community.data.model.ui.CommunityUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dordevan.community.data.model.ui.AnswerState

/**
 * A key missing from the JSON leaves the constructor default in place, so userAnswer starts as
 * Answer.EMPTY when none is sent.
 */
@JsonClass(generateAdapter = true)
class QuestionDetails(
    @Json(name = "nickname") val nickname: Nickname? = null,
    @Json(name = "question_text") val questionText: String? = null,
    @Json(name = "ovia_question") val isOviaQuestion: Boolean = false,
    @Json(name = "title") val title: String? = null,
    @Json(name = "question_id") val questionId: Int = 0,
    @Json(name = "question_owner") val isQuestionOwner: Boolean = false,
    @Json(name = "criteria") val criteria: List<Criteria>? = null,
    @Json(name = "comments") val comments: List<CommentDetails>? = null,
    @Json(name = "answers") val answers: List<Answer>? = null,
    @Json(name = "ad_id") val adId: Int = 0,
    @Json(name = "user_answer") var userAnswer: Int = Answer.EMPTY,
    @Json(name = "options") val options: List<Option>? = null,
    @Json(name = "refresh_data") val refreshData: Boolean = false,
    @Json(name = "criteria_display_string") val criteriaDisplayString: String? = null,
) {

    companion object {
        /**
         * isAnswered holds whenever userAnswer differs from Answer.EMPTY, and isSponsoredQuestion
         * holds whenever adId is nonzero.
         */
        fun toCommunityUi(question: QuestionDetails) = CommunityUi(
            questionId = question.questionId,
            title = question.title.orEmpty(),
            questionText = question.questionText.orEmpty(),
            nickname = question.nickname?.toUi() ?: Nickname().toUi(),
            criteriaDisplayString = question.criteriaDisplayString.orEmpty(),
            adId = question.adId,
            isOviaQuestion = question.isOviaQuestion,
            isAnswered = question.userAnswer != Answer.EMPTY,
            isPostOwner = question.isQuestionOwner,
            isSponsoredQuestion = question.adId != 0,

            ).apply {
            answerState = question.toQuestionState()
        }
    }

    fun toQuestionState(): AnswerState {

        val criteria = this.criteria?.map { it.toUi() }.orEmpty()
        // Drops the current user's comments, orders the rest by ascending timestamp and wraps them
        // in a Compose state list the UI can observe; a null list becomes an empty one.
        val comments = this.comments?.map { it.toUi() }
            ?.filterNot { it.isCurrentUser }
            ?.sortedBy { it.timestamp }
            ?.toMutableStateList()
            ?: mutableStateListOf()

        // Searched in the unfiltered comments, so an ad comment still counts even if it belongs to
        // the current user; the result is null when no comment has a positive adId.
        val adComment = this.comments?.firstOrNull { it.adId > 0 }?.toUi()
        val answers = this.answers?.map { it.toUi() }
            ?.sortedBy { it.percentage }
            ?: emptyList()

        // For example, userAnswer 3 with options 5 and 3 gives [3 answered, 5 not], sorted by id.
        val options = this.options?.map { option ->
            val answered = option.optionId == userAnswer
            option.toUi(answered)
        }?.sortedBy { it.optionId }
            ?: emptyList()


        return AnswerState(
            criteria = criteria,
            comments = comments,
            adComment = adComment,
            answers = answers,
            userAnswer = this.userAnswer,
            options = options,
            refreshData = refreshData,
        )
    }
}
