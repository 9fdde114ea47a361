/*
 * Holds one community question as parsed from JSON and converts it to CommunityUi. The conversion
 * fills null strings with empty text and a null nickname with a default Nickname.
 */
package com.dordevan.community.data.model

import com.dordevan.community.data.model.ui.CommunityUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Community(
    @Json(name = "question_id") val questionId: Int = 0,
    @Json(name = "ad_id") val adId: Int = 0,
    @Json(name = "question_text") val questionText: String? = null,
    @Json(name = "criteria_display_string") val criteriaDisplayString: String? = null,
    @Json(name = "ovia_question") val isOviaQuestion: Boolean = false,
    @Json(name = "answered") val isAnswered: Boolean = false,
    @Json(name = "opened") var isOpened: Boolean = true,
    @Json(name = "expires") val expires: String? = null,
    @Json(name = "nickname") val nickname: Nickname? = null,
    @Json(name = "title") val title: String? = null,
) {
    /**
     * A nonzero adId marks the question as sponsored; ignore keeps this computed flag out of JSON
     * reading and writing.
     */
    @Json(ignore = true)
    private val isSponsoredQuestion: Boolean
        get() = adId != 0

    /**
     * expires is blanked when it is missing or empty, when isOviaQuestion is true, or when the
     * question is sponsored; for example adId 5 with expires set still gives an empty string.
     */
    internal fun toUi(isPostOwner: Boolean = false) =
        CommunityUi(
            questionId = questionId,
            title = title ?: "",
            questionText = questionText ?: "",
            nickname = (nickname ?: Nickname()).toUi(),
            criteriaDisplayString = criteriaDisplayString ?: "",
            adId = adId,
            isOviaQuestion = isOviaQuestion,
            isAnswered = isAnswered,
            isOpened = isOpened,
            expires = if (expires.isNullOrEmpty() || isOviaQuestion || isSponsoredQuestion) "" else expires,
            isPostOwner = isPostOwner,
            isSponsoredQuestion = isSponsoredQuestion
        )
}
