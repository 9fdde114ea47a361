package com.britezo.ovia.model

import com.britezo.ovia.domain.model.Data
import time.DateDiff
import timber.log.Timber
import java.time.LocalDate

/**
 * Each array needs one value per trimester. The empty defaults throw for any offset above zero.
 */
class WeightGoals(
    private var upperLimit: FloatArray = FloatArray(0),
    private var lowerLimit: FloatArray = FloatArray(0),
    private var goal: FloatArray = FloatArray(0)
) {

    fun getGoalValue(startWeight: Float, lmpDate: LocalDate, date: LocalDate): GoalValue {
        var diff = DateDiff.daysBetween(lmpDate, date)
        // Cap the offset at the end of the third trimester (3 * 98 days)
        if (diff > 294f)
            // At 294, getValue reaches trimester 3 with zero days and reads only goalArray[2]. A
            // larger offset would index goalArray[3].
            diff = 294f
        return GoalValue(
            getValue(lowerLimit, startWeight, diff),
            getValue(goal, startWeight, diff),
            getValue(upperLimit, startWeight, diff)
        )
    }

    private fun getValue(goalArray: FloatArray, startWeight: Float, lmpOffset: Float): Float {
        val PER_TRIMESTER_DAYS = 98

        var preTrimesterWeight = startWeight

        var trimesterWeight: Float
        var trimesterDays: Float
        if (lmpOffset >= 0) {
            // at 0 <= lmpOffset, calculate exact goal/gain associated with that number of days after LMP
            // 1. Find the trimester
            val trimester = (lmpOffset / PER_TRIMESTER_DAYS).toInt()
            // 2. Get the preTrimester Value and target value
            if (trimester != 0) {
                // Start from the previous trimester's end value. In trimester 0 this stays
                // startWeight.
                preTrimesterWeight = goalArray[trimester - 1]
            }
            // 3. Perform slope calculation and add in
            trimesterDays = (lmpOffset - trimester * PER_TRIMESTER_DAYS)
            // Zero days skips reading goalArray[trimester], which at offset 294 would be index 3.
            trimesterWeight = if (trimesterDays == 0f) {
                0f
            } else {
                (goalArray[trimester] - preTrimesterWeight) /
                        PER_TRIMESTER_DAYS
            }
        } else { // < 0 days after LMP; always provide starting weight, no amount of elapsed time accounted for
            trimesterDays = 0f
            trimesterWeight = 0f
        }
        // For example, start 150, goals [152, 162, 175] and offset 147 give trimester 1 and 49
        // days, so 152 + 49 * 10 / 98 = 157.
        return preTrimesterWeight + trimesterDays * trimesterWeight
    }

    companion object {
        const val WEIGHT_GAIN_GOAL = 1
        const val WEIGHT_GAIN_UPPER_LIMIT = 2
        const val WEIGHT_GAIN_LOWER_LIMIT = 3

        private const val NUM_TRIMESTERS = 3
        private const val GOAL_WEIGHT = 103

        /**
         * Extract GoalWeight values from DataList
         *
         * @param responseData - DataList from response
         * @return WeightGoals object
         */
        fun createInstance(responseData: List<Data>): WeightGoals {
            val goal = FloatArray(NUM_TRIMESTERS)
            val upperLimit = FloatArray(NUM_TRIMESTERS)
            val lowerLimit = FloatArray(NUM_TRIMESTERS)
            // Other types are ignored. A repeated trimester and kind keeps the last value, and one
            // that is never sent stays 0.
            for (item in responseData) {
                if (item.type == GOAL_WEIGHT) {
                    // The subtype is a 1-based trimester, so values outside 1..3 throw on the
                    // index.
                    val trimesterNum = item.subtype
                    val data = item.doubleValue.toFloat()
                    when (item.subtype2) {
                        WEIGHT_GAIN_GOAL -> {
                            // Weight Gain Goals
                            goal[trimesterNum - 1] = data
                        }
                        WEIGHT_GAIN_LOWER_LIMIT -> {
                            // Weight Gain 'LowerLimit' Type
                            lowerLimit[trimesterNum - 1] = data
                        }
                        WEIGHT_GAIN_UPPER_LIMIT -> {
                            // Weight Gain 'UpperLimit' Type
                            upperLimit[trimesterNum - 1] = data
                        }
                        else -> Timber.w("GOAL_WEIGHT subtype ${item.subtype2} not supported")
                    }
                }
            }
            return WeightGoals(upperLimit, lowerLimit, goal)
        }
    }
}
