package com.dordevan.weightchart

import com.britezo.ovia.viewmodel.ViewState
import com.github.mikephil.charting.data.Entry

/**
 * The weight chart's series: goal series keyed 1 goal, 2 upper limit, 3 lower limit; the daily
 * weights and the weekly averages; the short date range and the week indices of the x axis.
 */
data class ChartData(
    val dailyGoalSeries: Map<Int, List<Entry>>,
    val weeklyGoalSeries: Map<Int, List<Entry>>,
    val dailyWeight: List<Entry>,
    val weeklyAverage: List<Entry>,
    val dates: List<*>,
    val weeks: List<*>,
)

/** The content state of the weight chart screen. */
data class ChartContentType(val chartData: ChartData) : ViewState
