/*
 * Turns repository results into chart entries and publishes them as screen state. loadData runs
 * the fetch in viewModelScope inside safeNetworkCall. An error result goes to onError and nothing
 * is published. Otherwise each map becomes Entry lists, and a ContentState holding ChartData is
 * set.
 */
package com.dordevan.weightchart

import androidx.lifecycle.viewModelScope
import com.github.mikephil.charting.data.Entry
import com.britezo.ovia.model.GoalValue
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch

class ChartViewModel(private val chartRepository: ChartRepository) : AbstractViewModel() {

    fun loadData() {
        viewModelScope.launch {
            safeNetworkCall {
                val result = chartRepository.fetchChartData()
                if (result.hasErrors()) {
                    onError(Exception(result.error?.exception))
                    return@safeNetworkCall
                }
                // Data and its four maps are asserted non-null whenever hasErrors is false.
                with(result.data!!) {
                    val dailyGoalSeries = dailyGoalsData!!.buildGoalEntries()
                    val weeklyGoalSeries = weeklyGoalsData!!.buildGoalEntries()
                    val dailyWeight = dailyData!!.buildWeightEntries()
                    val weeklyAverage = weeklyData!!.buildWeightEntries()
                    val shortDateInterval = dates
                    val intervalIndices = weeks

                    val chartData = ChartData(dailyGoalSeries, weeklyGoalSeries, dailyWeight, weeklyAverage, shortDateInterval, intervalIndices)

                    mutableState.value = ScreenState.ContentState(ChartContentType(chartData))
                }
            }
        }
    }

    /**
     * Splits the goals into three series keyed 1 for goal, 2 for upper limit and 3 for lower
     * limit. Points follow the map's iteration order, which for mutableMapOf is insertion order.
     */
    private fun Map<Int, GoalValue>.buildGoalEntries(): Map<Int, List<Entry>> {
        val upperLimit = ArrayList<Entry>()
        val lowerLimit = ArrayList<Entry>()
        val bestGoal = ArrayList<Entry>()
        forEach { (xAxis, yAxis) ->
            upperLimit.add(Entry(xAxis.toFloat(), yAxis.upperLimit))
            lowerLimit.add(Entry(xAxis.toFloat(), yAxis.lowerLimit))
            bestGoal.add(Entry(xAxis.toFloat(), yAxis.goal))
        }
        return mapOf(2 to upperLimit, 3 to lowerLimit, 1 to bestGoal)
    }

    private fun Map<Int, Float>.buildWeightEntries(): List<Entry> = map { (xValue, yValue) ->
        Entry(xValue.toFloat(), yValue)
    }
}
