package com.dordevan.pathways.remote.model

import com.squareup.moshi.Json

/**
 * One tab of the personalized health pathway: its title and its goals.
 */
class PathwayPage(
    @Json(name = "title") val title: String = "",
    @Json(name = "goals") val goals: List<Goal> = emptyList(),
)
