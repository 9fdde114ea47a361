package com.britezo.ovia.model

import com.britezo.ovia.data.model.SearchResult
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A hospital of a search result list; HospitalJsonAdapter reads and writes it.
 */
@JsonClass(generateAdapter = true)
class Hospital(
    @Json(name = "id") val _id: Int,
    @Json(name = "name") val _name: String,
) : SearchResult {
    override fun getId(): Int = _id

    override fun getName(): String = _name
}
