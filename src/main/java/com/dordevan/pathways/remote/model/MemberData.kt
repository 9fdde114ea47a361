package com.dordevan.pathways.remote.model

import com.squareup.moshi.Json
import model.GoalData
import model.HealthPathwayData
import model.PathwaysTask

/**
 * The member's personalized health pathway as the server sends it. A successful response may
 * still say error with a message of its own.
 */
class MemberData(
    @Json(name = "error") val isError: Boolean = false,
    @Json(name = "error_message") val errorMessage: String? = null,
    @Json(name = "pages") val pages: List<PathwayPage> = emptyList(),
) {
    /** The pathway as the screens show it. */
    val pathway: HealthPathwayData
        get() = HealthPathwayData(
            pages.map { page ->
                HealthPathwayData.Page(
                    page.title,
                    page.goals.map { goal ->
                        GoalData(
                            goal.title,
                            goal.progressLabel,
                            goal.icon,
                            goal.source,
                            goal.progress.current,
                            goal.progress.target,
                            goal.tasks.map { PathwaysTask(it.id, it._content, it.isComplete) }
                        )
                    }
                )
            }
        )
}
