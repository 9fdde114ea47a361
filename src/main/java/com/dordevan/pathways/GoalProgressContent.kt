/*
 * Shows a goal's task list inside collapsibleContent, passing the collapse flag along and building
 * the task renderer from the same goal and fragment.
 */
package com.dordevan.pathways

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dordevan.branding.theme.views.collapsibleContent
import model.GoalData

internal class GoalProgressContent(
    private val collapsed: Boolean,
    private val goal: GoalData,
    private val fragment: HealthPathwaysFragment
) {
    @Composable
    fun LazyItemScope.renderGoalProgress() {
        collapsibleContent(collapsed) {
            GoalTasksContent(goal, fragment).renderGoalTasks()
        }
    }
}
