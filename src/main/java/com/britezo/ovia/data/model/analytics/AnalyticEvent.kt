package com.britezo.ovia.data.model.analytics

/**
 * An analytics event kept (as JSON in AppPreferences) until its tracker may send it.
 */
data class AnalyticEvent(
    val eventName: String,
    val params: Map<String, String>,
)
