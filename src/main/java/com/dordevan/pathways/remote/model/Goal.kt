package com.dordevan.pathways.remote.model

import com.squareup.moshi.Json

/**
 * One goal of a pathway page as the server sends it.
 */
class Goal(
    @Json(name = "title") val title: String = "",
    @Json(name = "progress_label") val progressLabel: String = "",
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "source") val source: String = "",
    @Json(name = "progress") val progress: GoalProgress = GoalProgress(),
    @Json(name = "tasks") val tasks: List<Task> = emptyList(),
)
