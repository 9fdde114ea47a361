/*
 * Holds a chart's daily and weekly values and goals keyed by Int, plus lists of dates and weeks.
 */
package com.dordevan.weightchart

import com.britezo.ovia.model.GoalValue

internal data class ChartModel(
    val dailyData: Map<Int, Float>?,
    val weeklyData: Map<Int, Float>?,
    val dailyGoalsData: Map<Int, GoalValue>?,
    val weeklyGoalsData: Map<Int, GoalValue>?,
    val dates: List<*>,
    val weeks: List<*>,
)
