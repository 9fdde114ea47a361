package model

/**
 * A task of a pathway goal: its id, its text (HTML) and whether the member marked it done.
 */
class PathwaysTask(
    val id: Long,
    val text: String,
    var completed: Boolean,
) {
    val isCompleted: Boolean
        @JvmName("isTaskCompleted") get() = completed

    fun isCompleted(): Boolean = completed
}
