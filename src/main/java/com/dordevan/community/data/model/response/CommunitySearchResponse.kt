/*
 * Wraps SearchResults with an integer property; the defaults -1 and an empty SearchResults fill
 * any key the JSON lacks.
 */
package com.dordevan.community.data.model.response

import com.dordevan.community.data.model.SearchResults
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommunitySearchResponse(
    val property: Int = -1,
    val data: SearchResults = SearchResults(),
    @Json(ignore = true)
    val restError: RestError? = null
) {
    /**
     * Parsed responses always report false, since restError is left at its default.
     */
    fun hasRestError() = restError != null
}
