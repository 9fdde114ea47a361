/*
 * Holds a list of Community entries with an integer property, plus an optional restError that JSON
 * ignores.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.Community
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommunityResponse(
    val property: Int,
    val data: List<Community>,
    @Json(ignore = true)
    val restError: RestError? = null
) {
    /**
     * True only for responses built with an explicit restError, never for parsed ones.
     */
    fun hasRestError() = restError != null
}
