/*
 * Tests WeightGoals.getGoalValue. It takes a start weight, the LMP date and a day, and gives goal,
 * lower and upper weights interpolated within that day's trimester. Each array's entry i is the
 * value at the end of trimester i + 1.
 */
package com.britezo.ovia.model

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class WeightGoalsTest {
    private val lmp = LocalDate.of(2024, 1, 1)
    /**
     * Trimester 2 runs from entry 0 to entry 1 of each array. For example, the goal goes from 152
     * to 162.
     */
    private val goals = WeightGoals(
        upperLimit = floatArrayOf(155f, 168f, 185f),
        lowerLimit = floatArrayOf(150f, 156f, 165f),
        goal = floatArrayOf(152f, 162f, 175f),
    )

    @Test
    fun goalIsInterpolatedWithinTheTrimesterOfTheDay() {
        // trimester 2 (days 98..195), 49 days in: halfway from 152 to 162
        val value = goals.getGoalValue(150f, lmp, lmp.plusDays(147))
        assertEquals(157f, value.goal, 0.001f)
        // The limits follow the same halfway point: the lower one is 150 + (156 − 150) × 0.5 =
        // 153, and the upper one is 155 + (168 − 155) × 0.5 = 161.5.
        assertEquals(153f, value.lowerLimit, 0.001f)
        assertEquals(161.5f, value.upperLimit, 0.001f)
    }

    @Test
    fun daysBeforeTheLmpGiveTheStartWeightAndLateDaysStopAtTheThirdTrimesterGoal() {
        // Ten days before the LMP gives the start weight of 150 rather than a value extrapolated
        // backwards.
        assertEquals(150f, goals.getGoalValue(150f, lmp, lmp.minusDays(10)).goal, 0.001f)
        // 400 days on lies past the last trimester, so the goal stays at that trimester's 175.
        assertEquals(175f, goals.getGoalValue(150f, lmp, lmp.plusDays(400)).goal, 0.001f)
    }
}
