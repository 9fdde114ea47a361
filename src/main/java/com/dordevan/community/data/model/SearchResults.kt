/*
 * Holds search results split into answered and unanswered question lists, each empty when its key
 * is absent.
 */
package com.dordevan.community.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchResults(
    @Json(name = "answered")
    val userQuestions: List<SearchedQuestion> = emptyList(),
    @Json(name = "unanswered")
    val otherQuestions: List<SearchedQuestion> = emptyList()
)
