/*
 * Loads the member's health pathway into screen state and toggles task completion optimistically,
 * undoing the flag when an update fails. Both calls run in viewModelScope inside safeNetworkCall.
 * updateTaskState needs a successful loadData first, because the lateinit model is assigned only
 * there.
 */
package com.dordevan.pathways

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.launch
import model.HealthPathwayData
import model.PathwaysTask
import timber.log.Timber

class PathwaysViewModel(
        private val repository: PathwaysRepository
) : AbstractViewModel() {

    lateinit var model: HealthPathwayData

    override fun onError(e: Exception, errorType: BaseErrorType?) {
        Timber.e(e.localizedMessage)
        // Any errorType passed in is dropped, so the base class always receives null.
        super.onError(e, null)
    }

    fun loadData() {
        viewModelScope.launch {
            safeNetworkCall {
                val result = repository.fetchMemberPhpData()
                // When data is null and no error is flagged, no state is emitted and the screen
                // keeps its previous state.
                when {
                    result.data != null -> {
                        model = result.data
                        mutableState.value = ScreenState.ContentState(PathwaysContent(model))
                    }
                    result.isError -> {
                        mutableState.value = ScreenState.ErrorState(result.error!!)
                    }
                }
            }
        }
    }

    fun updateTaskState(task: PathwaysTask, completed: Boolean) {
        // The flag changes before the request so the task shows the new state at once; both
        // failure paths below restore it.
        task.completed = completed
        viewModelScope.launch {
            safeNetworkCall {
                val result = try {
                    repository.updateTask(
                        taskId = task.id,
                        completed = completed
                    )
                } catch (e: Exception) {
                    // Roll back the optimistic change when the request itself fails
                    task.completed = !completed
                    // Rethrowing after the rollback leaves the exception for safeNetworkCall to
                    // handle.
                    throw e
                }
                when {
                    result.isError -> {
                        // Roll back the optimistic change made before the request
                        task.completed = !completed
                        mutableState.value = ScreenState.ErrorState(result.error!!)
                    }
                    else -> model.applyUpdate(result)
                }
            }
        }
    }
}
