package model

/**
 * The member's personalized health pathway: one page (tab) of goals each.
 */
class HealthPathwayData(val pages: List<Page>) {
    class Page(val title: String, val goals: List<GoalData>)

    val tabs: List<String> get() = pages.map { it.title }

    /** The goal that holds the task, null when no page has it. */
    fun goalOf(taskId: Long): GoalData? =
        pages.asSequence().flatMap { it.goals }.firstOrNull { goal -> goal.getTasks().any { it.id == taskId } }

    /**
     * Takes the server's answer to a task change: the goal holding the task gets the new
     * progress. An error or an unknown task changes nothing.
     */
    fun applyUpdate(result: TaskUpdateResult) {
        if (result.isError) return
        goalOf(result.taskId)?.updateProgress(result.current, result.target)
    }
}
