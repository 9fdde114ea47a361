/*
 * Holds an assessment's progress, read from the JSON field "completed", and counts it done only at
 * exactly 100.
 */
package com.britezo.nativehealth.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AssessmentState(
    @param:Json(name = "completed")
    val completedPercents: Int = 0
) {
    fun isCompleted() = completedPercents == 100
}
