/*
 * Sets the accessibility state description of a task row to one of two supplied labels, chosen by
 * whether the task is completed.
 */
package com.dordevan.pathways

import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import model.PathwaysTask

internal class TaskSemanticsSetter(
    private val task: PathwaysTask,
    private val labelTaskComplete: String,
    private val labelTaskNotComplete: String
) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(
        semantics: SemanticsPropertyReceiver
    ) {
        setTaskSemantics(semantics)
    }

    private fun setTaskSemantics(semantics: SemanticsPropertyReceiver) {
        // Evaluated whenever the semantics block runs, using the value of isCompleted at that
        // moment.
        semantics.stateDescription =
            if (task.isCompleted()) {
                labelTaskComplete
            } else {
                labelTaskNotComplete
            }
    }
}
