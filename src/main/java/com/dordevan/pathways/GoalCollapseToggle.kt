/*
 * Click action for one goal card: flips its flag in the shared list, updates the goal and may log
 * analytics.
 */
package com.dordevan.pathways

import androidx.compose.runtime.snapshots.SnapshotStateList
import analytics.Analytics
import model.GoalData

internal class GoalCollapseToggle(
    private val collapsedState: SnapshotStateList<Boolean>,
    private val index: Int,
    private val collapsed: Boolean,
    private val goal: GoalData
) : Function0<Unit> {

    override fun invoke() {
        // Negates the value captured at construction, so repeated calls on one instance write the
        // same value until a new toggle is built.
        collapsedState[index] = !collapsed
        goal.setExpanded(collapsedState[index])
        if (!goal.isExpanded()) {
            // Logged only when isExpanded returns false after the update.
            Analytics.logEventWithParams(
                eventName = "PHPGoalExpanded",
                params =
                mapOf("source" to goal.getSource())
            )
        }
    }
}
