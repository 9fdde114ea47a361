package com.dordevan.ralrimex.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A baby name as the names service gives it in the likes/loves lists and the stack. Written for the
 * build from what the list and stack screens read: its id, text, gender (female, male or neutral),
 * origins, meaning, other origins, popularity and ranks (for a neutral name the female rank first).
 */
@JsonClass(generateAdapter = true)
data class BabyNameModel(
    val id: Int,
    val name: String,
    val gender: String? = null,
    val origins: List<String>? = null,
    val meaning: String? = null,
    @Json(name = "alternate_origins") val alternateOrigins: List<String>? = null,
    val popularity: Float? = null,
    val ranks: List<BabyNameRankModel> = emptyList(),
) {
    /** The card background the stack shows this name on (a drawable of its GenderType). */
    @Json(ignore = true)
    var background: Int = 0
}
