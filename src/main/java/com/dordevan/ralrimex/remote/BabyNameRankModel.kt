package com.dordevan.ralrimex.remote

import com.squareup.moshi.JsonClass

/**
 * One rank of a baby name (its keys as BabyNameRankModelJsonAdapter reads them): id, what the rank
 * describes, and the rank itself.
 */
@JsonClass(generateAdapter = true)
data class BabyNameRankModel(
    val id: Int,
    val description: String,
    val value: Float,
)
