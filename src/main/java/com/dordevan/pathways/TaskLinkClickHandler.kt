/*
 * Tap handler for a task's annotated text, given the tapped character offset.
 */
package com.dordevan.pathways

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import com.britezo.ovia.utils.LinkRouter
import model.PathwaysTask

internal class TaskLinkClickHandler(
    private val content: AnnotatedString,
    private val fragment: HealthPathwaysFragment,
    private val task: PathwaysTask
) : Function1<Int, Unit> {

    override fun invoke(offset: Int) {
        onTaskLinkClick(offset)
    }

    // Opens a tapped link, otherwise toggles the task's completion
    @OptIn(ExperimentalTextApi::class)
    private fun onTaskLinkClick(offset: Int) {
        // A zero-width range returns the URL annotations at that offset; when several match, only
        // the first one is opened.
        val links = content.getUrlAnnotations(offset, offset)
        if (links.isNotEmpty()) {
            LinkRouter.openUrl(fragment.context, links[0].item.url)
        } else {
            // Sends the inverse of the current completion state; for example, a completed task is
            // sent false.
            fragment.accessViewModel().updateTaskState(task, !task.isCompleted())
        }
    }
}
