/*
 * Describes a task-update reply; absent keys fall back to progress -1 and a default-constructed
 * GoalProgress.
 */
package com.dordevan.pathways.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TaskUpdateResponse(
  val progress: Int = -1,
  @Json(name = "goal_progress") val goalProgress: GoalProgress = GoalProgress(),
)
