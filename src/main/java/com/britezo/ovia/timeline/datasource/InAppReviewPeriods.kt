/*
 * Decides whether an in-app review prompt should be shown, by checking if a launch count falls
 * inside any of three inclusive ranges.
 */
package com.britezo.ovia.timeline.datasource

import kotlin.ranges.IntRange

class InAppReviewPeriods(
    val firstPeriod: IntRange,
    val secondPeriod: IntRange,
    val thirdPeriod: IntRange
) {
    fun shouldLaunchInAppReview(numLaunches: Int): Boolean {
        return firstPeriod.contains(numLaunches) ||
            secondPeriod.contains(numLaunches) ||
            thirdPeriod.contains(numLaunches)
    }
}
