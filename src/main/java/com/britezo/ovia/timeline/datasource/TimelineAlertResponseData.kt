/*
 * Wraps the list of timeline alerts parsed from a JSON response.
 */
package com.britezo.ovia.timeline.datasource

import com.squareup.moshi.Json

class TimelineAlertResponseData(
    @Json(name = "218")
    val alerts: List<TimelineAlert> = emptyList()
)
