/*
 * Stand-in server (stubs/server), part "healthplan": the member's health pathway of the health
 * pathways screen, kept per account while the server runs:
 *   GET  native-health/pathway                 -> MemberData {"error": false, "pages": [{title,
 *                                                 goals: [{title, progress_label, source, progress:
 *                                                 {current, target}, tasks: [{id, complete, content}]}]}]}
 *   POST native-health/pathway/task/{taskId}   -> body {"complete": bool}; marks the task and answers
 *                                                 {"progress": 100 or 0, "goal_progress": {current, target}}
 *                                                 (404 for an unknown task)
 * It is a RouteFile (see RouteFile.kt).
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class HealthplanRoutes : RouteFile {

    private class Task(val id: Long, val content: String, var complete: Boolean = false)

    private class Goal(val title: String, val source: String, val tasks: List<Task>) {
        val current: Int get() = tasks.count { it.complete }
        val target: Int get() = tasks.size
    }

    private class Page(val title: String, val goals: List<Goal>)

    /** Each account's pathway, made from the catalog on its first request. */
    private val pathways = HashMap<Int, List<Page>>()

    override fun route(call: StubCall): Pair<Int, String>? {
        val s = call.segments
        if (s.take(2) != listOf("native-health", "pathway")) return null
        val pages = pathways.getOrPut(call.account.id) { newPathway() }
        return when {
            call.method == "GET" && s.size == 2 -> call.ok(
                mapOf("error" to false, "pages" to pages.map { page ->
                    mapOf("title" to page.title, "goals" to page.goals.map { goal ->
                        mapOf(
                            "title" to goal.title,
                            "progress_label" to "${goal.current}/${goal.target}",
                            "source" to goal.source,
                            "progress" to mapOf("current" to goal.current, "target" to goal.target),
                            "tasks" to goal.tasks.map { mapOf("id" to it.id, "complete" to it.complete, "content" to it.content) },
                        )
                    })
                })
            )
            call.method == "POST" && s.size == 4 && s[2] == "task" -> {
                val taskId = s[3].toLongOrNull() ?: return 404 to "{}"
                val goal = pages.flatMap { it.goals }.find { g -> g.tasks.any { it.id == taskId } } ?: return 404 to "{}"
                val task = goal.tasks.first { it.id == taskId }
                task.complete = call.jsonBody()["complete"] == true
                call.ok(
                    mapOf(
                        "progress" to if (task.complete) 100 else 0,
                        "goal_progress" to mapOf("current" to goal.current, "target" to goal.target),
                    )
                )
            }
            else -> null
        }
    }

    private fun newPathway(): List<Page> = listOf(
        Page(
            "This week", listOf(
                Goal(
                    "Prepare for your next visit", "pathway", listOf(
                        Task(1, "Write down questions for your provider"),
                        Task(2, "Check your insurance coverage"),
                    )
                ),
                Goal(
                    "Stay active", "pathway", listOf(
                        Task(3, "Take a 20 minute walk"),
                        Task(4, "Try a prenatal stretch"),
                    )
                ),
            )
        ),
        Page(
            "Next steps", listOf(
                Goal(
                    "Plan your birth", "pathway", listOf(
                        Task(5, "Tour your hospital"),
                        Task(6, "Pack your hospital bag"),
                    )
                ),
            )
        ),
    )
}
