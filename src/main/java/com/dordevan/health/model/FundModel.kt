package com.dordevan.health.model

import com.squareup.moshi.JsonClass

/**
 * A wallet fund with what it holds and what was spent; total and used are null when unknown.
 */
@JsonClass(generateAdapter = true)
class FundModel(
    val title: String,
    val isEnrolled: Boolean,
    val total: Float? = null,
    val used: Float? = null,
)
