/*
 * Holds a list of TargetCriterion options with an integer property, and a restError that JSON
 * ignores and that marks failure when set.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.TargetCriterion
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TargetCriteriaOptionsResponse(
    val property: Int,
    val data: List<TargetCriterion>,
    @Json(ignore = true)
    val restError: RestError? = null
) {
    /**
     * True only when restError was given at construction.
     */
    fun hasRestError() = restError != null
}
