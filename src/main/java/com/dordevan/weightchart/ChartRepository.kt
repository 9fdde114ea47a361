/*
 * Fetches weight entries and turns them into chart maps plus goal curves. fetchChartData first
 * resets the shared range-end fields, and every helper reads them afterwards. Daily values are
 * keyed by days since chartStart, and weekly values by weeks relative to chartStart's week.
 * Unsuccessful or empty responses and thrown exceptions return a ChartResult with null data and a
 * RestError.
 */
package com.dordevan.weightchart

import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.model.GoalValue
import com.britezo.ovia.network.OviaRestService
import java.time.LocalDate
import app.main.AppPreferences
import retrofit2.Response
import time.DateDiff
import timber.log.Timber
import app.util.parseIsoDate

class ChartRepository(private val restService: OviaRestService, private val configuration: AppPreferences) {
    private var firstTrimesterStart: LocalDate = configuration.firstTrimesterStartDate
    private var chartStart = firstTrimesterStart
    /**
     * Captured once at construction, so a long-lived instance keeps using that day as the end of
     * requests and ranges.
     */
    private var today: LocalDate = LocalDate.now()
    private var weightGoals = configuration.weightGoals
    private var shortRangeEnd = chartStart
    private var longRangeEnd = today

    suspend fun fetchChartData(): ChartResult {
        // The short range spans at most chartStart plus two days and the long range at most two
        // weeks, both clipped to today. If today precedes chartStart, both ends precede the start.
        shortRangeEnd = minOf(today, chartStart.plusDays(2))
        longRangeEnd = minOf(today, chartStart.plusWeeks(2))
        return try {
            val response: Response<List<ResponseData>> = restService.getDataCoroutine("19", chartStart, today)

            // Only the first body element is used. A null or empty body is handled as a failure
            // through fromUnsuccessfulResponse.
            if (response.isSuccessful && response.body() != null && response.body()!!.isNotEmpty()) {
                val listData = response.body()!!.toList()[0].data.toList()
                val weightChart = listData.toWeightMap()
                ChartResult(
                    data = ChartModel(
                        dailyData = weightChart,
                        weeklyData = listData.averageByDay(),
                        dailyGoalsData = buildGoalValues(true),
                        weeklyGoalsData = buildGoalValues(false),
                        dates = getDateRange(),
                        weeks = getIndexRange()
                    ),
                    error = null
                )
            } else {
                Timber.tag("CHARTS").d("No server response object, or an unsuccessful response")
                ChartResult(data = null, error = RestError.fromUnsuccessfulResponse(response))
            }
        } catch (e: Exception) {
            Timber.tag("CHARTS").d("Exception handling response: $e")
            ChartResult(data = null, error = RestError(e))
        }
    }

    /**
     * Keys each entry by days since chartStart. associate keeps the last value when two entries
     * share a day.
     */
    private fun List<Data>.toWeightMap(): Map<Int, Float> = associate { dayIndex(it.datetime.parseIsoDate()) to it.doubleValue.toFloat() }

    /**
     * Lists each date from chartStart through shortRangeEnd inclusive: at most three dates, and
     * none if the end precedes the start.
     */
    private fun getDateRange(): List<LocalDate> {
        var day = chartStart
        val result = mutableListOf<LocalDate>()
        while (day <= shortRangeEnd) {
            result.add(day)
            day = day.plusDays(1)
        }
        return result
    }

    private fun dayIndex(day: LocalDate) = DateDiff.daysBetweenDates(chartStart, day)

    /**
     * Builds goal points keyed by day index for the short range or week index for the long range.
     * There is one point at chartStart, points at each 98-day mark, and one at the range end.
     */
    private fun buildGoalValues(shortRange: Boolean): Map<Int, GoalValue> {
        val goalValues: MutableMap<Int, GoalValue> = mutableMapOf()
        val weightBeforePregnancy = configuration.prePregnancyWeight
        goalValues[if (shortRange) { dayIndex(chartStart)} else { weekIndex(chartStart) }] =
            weightGoals.getGoalValue(weightBeforePregnancy, firstTrimesterStart, chartStart)

        val rangeEnd = if (shortRange) { shortRangeEnd } else { longRangeEnd }
        val rangeDiff = if (shortRange) { dayIndex(rangeEnd)} else { weekIndex(rangeEnd) * 7 }
        // Intermediate goal points every 98 days from the first trimester start
        val trimesters = rangeDiff / 98
        if (trimesters > 0) {
            for (t in 1..trimesters) {
                val daysBetween = t * 98
                // Stops when a mark equals the span, e.g. a span of 196 stops at t = 2, because
                // the end point is written below.
                if (rangeDiff == daysBetween) break
                val startedAgo = firstTrimesterStart.plusDays(daysBetween * 1L)
                if (startedAgo.isAfter(chartStart)) {
                    goalValues[if (shortRange) { dayIndex(startedAgo) } else { weekIndex(startedAgo) }] =
                        weightGoals.getGoalValue(weightBeforePregnancy, firstTrimesterStart, startedAgo)
                }
            }
        }
        // Written last, so when the end shares a key with the start, e.g. rangeEnd equal to
        // chartStart, the end value wins.
        goalValues[if (shortRange) { dayIndex(rangeEnd)} else { weekIndex(rangeEnd) }] =
            weightGoals.getGoalValue(weightBeforePregnancy, firstTrimesterStart, rangeEnd)

        return goalValues
    }

    private fun weekIndex(day: LocalDate): Int =
        DateDiff.weeksBetween(firstTrimesterStart, day) -
        DateDiff.weeksBetween(firstTrimesterStart, chartStart)

    private fun List<Data>.averageByDay(): Map<Int, Float> {
        val weeks = groupBy { weekIndex(it.datetime.parseIsoDate()) }
        val averages = mutableMapOf<Int,Float>()
        weeks.forEach { (week, days) ->
            averages[week] = days.map { day -> day.doubleValue }.average().toFloat()
        }
        return averages
    }

    private fun getIndexRange(): List<Int> {
        // Counted from firstTrimesterStart rather than relative to chartStart. IntRange is empty
        // if the end week is below the start.
        val startWeekFromStart = DateDiff.weeksBetween(firstTrimesterStart, chartStart)
        val endWeekIndex = DateDiff.weeksBetween(firstTrimesterStart, longRangeEnd)
        return IntRange(startWeekFromStart, endWeekIndex).toList()
    }
}
