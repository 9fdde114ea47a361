/*
 * Wraps the REST calls for pathway data and task completion, turning each HTTP response into a
 * result object that holds either data or a RestError. Exceptions thrown by restService are not
 * caught here and reach the caller.
 */
package com.dordevan.pathways

import com.dordevan.pathways.remote.model.MemberData
import com.dordevan.pathways.remote.model.TaskUpdateResponse
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import model.TaskUpdateResult
import network.PhpDataResult
import network.RestService

class PathwaysRepository(private val restService: RestService) {

    suspend fun fetchMemberPhpData(): PhpDataResult {
        val response = restService.getMemberPhpData()
        val body: MemberData? = response.body()

        // Three outcomes: success with a body whose isError is false yields the pathway; success
        // with isError set yields a RestError with code -1 and the body's message; a failed status
        // or missing body yields an error built from the response.
        return if (response.isSuccessful && body != null) {
            if (!body.isError) {
                PhpDataResult(data = body.pathway, error = null)
            } else {
                PhpDataResult(data = null, error = RestError(-1, body.errorMessage))
            }
        } else {
            PhpDataResult(data = null, error = RestError.fromUnsuccessfulResponse(response))
        }
    }

    suspend fun updateTask(taskId: Long, completed: Boolean): TaskUpdateResult {
        // The request body carries only the complete key set to the requested state.
        val updatable = UpdatableBuilder.Builder()
            .addKeyValue("complete", completed)
            .build(false)

        val response = restService.updateTask(taskId, updatable)
        val body: TaskUpdateResponse? = response.body()

        return if (response.isSuccessful && body != null) {
            // The task's own progress and the goal's current and target counts are copied into the
            // result; the failure branch carries only the error.
            TaskUpdateResult(
                taskId = taskId,
                taskProgress = body.progress,
                current = body.goalProgress.current,
                target = body.goalProgress.target
            )
        } else {
            TaskUpdateResult(
                error = RestError.fromUnsuccessfulResponse(response)
            )
        }
    }
}
