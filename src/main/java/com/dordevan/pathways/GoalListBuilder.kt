/*
 * Fills a lazy column with two items per goal, a card and its task section, and both items read
 * the same collapse flag by list position.
 */
package com.dordevan.pathways

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import model.GoalData

internal class GoalListBuilder(
    private val goals: List<GoalData>,
    private val collapsedState: SnapshotStateList<Boolean>,
    private val fragment: HealthPathwaysFragment
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        buildGoalList(lazyColumn)
    }

    private fun buildGoalList(lazyColumn: LazyListScope) {
        goals.forEachIndexed { index, goal ->
            val collapsed = collapsedState[index]
            lazyColumn.item {
                with(GoalItemContent(fragment, goal, collapsed, collapsedState, index)) { renderGoalItem() }
            }
            lazyColumn.item {
                with(GoalProgressContent(collapsed, goal, fragment)) { renderGoalProgress() }
            }
        }
    }
}
