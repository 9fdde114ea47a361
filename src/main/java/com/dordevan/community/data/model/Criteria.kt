package com.dordevan.community.data.model

import com.dordevan.community.data.model.ui.CriteriaUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Criteria(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "text") val text: String? = null,
    @Json(name = "options") val options: List<CriteriaOption>? = null,
) {
    fun toUi(): CriteriaUi = CriteriaUi(id, text.orEmpty())
}

/** One option of a criterion that a question was posted to. */
@JsonClass(generateAdapter = true)
class CriteriaOption(@Json(name = "id") val id: Int = 0)
