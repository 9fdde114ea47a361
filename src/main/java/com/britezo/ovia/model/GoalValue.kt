package com.britezo.ovia.model

/**
 * The recommended weight for one day of a pregnancy: the lower limit, the goal and the upper
 * limit, as WeightGoals computes them.
 */
data class GoalValue(
    val lowerLimit: Float,
    val goal: Float,
    val upperLimit: Float,
)
