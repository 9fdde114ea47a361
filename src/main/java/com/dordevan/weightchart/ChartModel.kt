package com.dordevan.weightchart

/**
 * Daily and weekly series with their goal series. Any of the maps may be null.
 */
internal data class ChartModel(
    val dailyData: Map<*, *>?,
    val weeklyData: Map<*, *>?,
    val dailyGoalsData: Map<*, *>?,
    val weeklyGoalsData: Map<*, *>?,
    val dates: List<*>,
    val weeks: List<*>,
)
