package com.dordevan.pathways.remote.model

import com.squareup.moshi.Json

/**
 * How many of a goal's steps are done (current) out of how many (target).
 */
class GoalProgress(
    @Json(name = "current") val current: Int = 0,
    @Json(name = "target") val target: Int = 0,
)
