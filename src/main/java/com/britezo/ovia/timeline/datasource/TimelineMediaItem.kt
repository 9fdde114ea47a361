package com.britezo.ovia.timeline.datasource

/**
 * One entry of a timeline card's "media" list (a carousel image and its teaser text).
 */
class TimelineMediaItem(
    val url: String = "",
    val text: String? = null,
)
