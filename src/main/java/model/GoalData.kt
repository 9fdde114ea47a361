package model

/**
 * A pathway goal: its title, its progress (current of target, and the label to show), its tasks,
 * and whether it is shown expanded. Goals start collapsed once all their steps are done.
 */
class GoalData(
    private val title: String,
    private var progressLabel: String,
    val icon: String?,
    private val source: String,
    var current: Int,
    var target: Int,
    private val tasks: List<PathwaysTask>,
) {
    private var expanded: Boolean = target <= 0 || current < target

    val hasIcon: Boolean get() = !icon.isNullOrEmpty()

    val isCollapsed: Boolean get() = !expanded

    fun getTitle(): String = title

    fun getProgressLabel(): String = progressLabel

    fun getSource(): String = source

    fun getTasks(): List<PathwaysTask> = tasks

    fun isExpanded(): Boolean = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /** Takes the progress the server counted after a task changed. */
    fun updateProgress(current: Int, target: Int) {
        this.current = current
        this.target = target
        progressLabel = "$current/$target"
    }
}
