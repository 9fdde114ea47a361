/*
 * Renders one goal card in a lazy list by handing the fragment's Goal composable the goal, its
 * collapse flag and a toggle bound to the same list index.
 */
package com.dordevan.pathways

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import model.GoalData

internal class GoalItemContent(
    private val fragment: HealthPathwaysFragment,
    private val goal: GoalData,
    private val collapsed: Boolean,
    private val collapsedState: SnapshotStateList<Boolean>,
    private val index: Int
) {
    @Composable
    fun LazyItemScope.renderGoalItem() {
        fragment.Goal(goal, collapsed, GoalCollapseToggle(collapsedState, index, collapsed, goal))
    }
}
