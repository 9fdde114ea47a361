package model

import com.britezo.ovia.data.network.RestError

/**
 * The answer to a task change: the task's own progress and its goal's (current of target), or
 * the error.
 */
class TaskUpdateResult(
    val taskId: Long = -1,
    val taskProgress: Int = -1,
    val current: Int = 0,
    val target: Int = 0,
    val error: RestError? = null,
) {
    val isError: Boolean get() = error != null
}
