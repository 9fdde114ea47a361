/*
 * Loads goals from the repository at construction, stores them in model and publishes them as
 * content state. Reset and save both read model.entries, so they depend on a load having finished
 * first; reading the lateinit model before that throws. Every repository call runs through
 * safeLaunch with a GoalsError type.
 */
package com.dordevan.goals.ui

import androidx.lifecycle.viewModelScope
import com.dordevan.goals.model.GoalItem
import com.dordevan.goals.model.GoalsModel
import com.dordevan.goals.remote.GoalsRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState

class GoalsViewModel(
    private val repository: GoalsRepository
) : AbstractViewModel() {

    lateinit var model: GoalsModel

    init {
        getGoals()
    }

    fun getGoals() {
        viewModelScope.safeLaunch(
            errorType = GoalsError.Load,
            call = {
                model = repository.getGoals()
                mutableState.value = ScreenState.ContentState(
                    GoalsUiState.LoadingComplete(model)
                )
            }
        )
    }

    fun onResetClicked(goal: GoalItem.Goal) {
        // Drops repeat taps while a reset for this goal is running; the flag is set by
        // progressIndicator and cleared in the finally block below.
        if (goal.isLoading) return

        viewModelScope.safeLaunch(
            progressIndicator = {
                goal.isLoading = true
            },
            errorType = GoalsError.Retry {
                // Retry calls this method again with the same goal object, so the isLoading guard
                // applies again.
                onResetClicked(goal)
            },
            call = {
                try {
                    // Update goal
                    repository.resetGoal(goal.id)

                    // Only GoalEntry items whose goalId matches the reset goal are sent with the
                    // update; other goals' entries are left out.
                    val logs = model.entries.filterIsInstance<GoalItem.GoalEntry>()
                        .filter { it.goalId == goal.id }

                    repository.updateGoal(goal.id, logs)
                } finally {
                    // The flag is cleared in finally so that a failed reset does not leave the
                    // goal stuck, which would make the guard ignore every later tap and retry.
                    goal.isLoading = false
                }
            }
        )
    }

    /**
     * On success this replaces the content state with SaveSuccess, so the screen no longer holds a
     * LoadingComplete state.
     */
    fun onSaveClicked() {
        viewModelScope.safeLaunch(
            errorType = GoalsError.Save,
            call = {
                val logs = model.entries.filterIsInstance<GoalItem.GoalEntry>()
                repository.saveGoals(logs)
                mutableState.value = ScreenState.ContentState(GoalsUiState.SaveSuccess)
            }
        )
    }
}
