/*
 * Holds one page of CommentDetails with an integer property, plus an optional restError that JSON
 * never reads or writes.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.CommentDetails
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentsResponse(
    val property: Int,
    val data: List<CommentDetails>,
    @Json(ignore = true)
    val restError: RestError? = null
) {
    /**
     * True only when restError was supplied, which the JSON adapter never does.
     */
    fun hasRestError() = restError != null
}
