/*
 * Lists a goal's tasks from top to bottom, each drawn by the fragment's Task composable, and adds
 * a gap after the last one.
 */
package com.dordevan.pathways

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.Sizes
import model.GoalData

internal class GoalTasksContent(
    private val goal: GoalData,
    private val fragment: HealthPathwaysFragment
) {
    @Composable
    fun renderGoalTasks() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // getTasks is called again for each task to find lastIndex. An empty list draws
            // nothing, not even the spacer; with 3 tasks, the gap follows index 2.
            goal.getTasks().forEachIndexed { index, task ->
                fragment.Task(task)
                // Extra space below the last task of the goal
                if (index == goal.getTasks().lastIndex) {
                    Spacer(Modifier.height(Sizes.contentSpacing()))
                }
            }
        }
    }
}
