package com.dordevan.ralrimex.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One swipe of the names stack: the name's id and the vote given (a VoteType value). */
@JsonClass(generateAdapter = true)
data class BabyNameSwipe(
    @Json(name = "name_id") val nameId: Int,
    val vote: String,
)
