package com.britezo.ovia.timeline.datasource

/**
 * One entry of a timeline card's "tracking" list: a named tracking URL ("impressionUrl",
 * "expandUrl").
 */
class TrackingItem(
    val name: String? = null,
    val url: String? = null,
)
