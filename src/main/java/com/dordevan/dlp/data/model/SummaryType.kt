package com.dordevan.dlp.data.model

/**
 * Lists two summary kinds: REGULAR and TIME_PERIOD.
 */
enum class SummaryType {
    REGULAR, TIME_PERIOD
}
