/*
 * Sealed view states for the goals screen: loaded goals, or a completed save.
 */
package com.dordevan.goals.ui

import com.dordevan.goals.model.GoalsModel
import com.britezo.ovia.viewmodel.ViewState

sealed interface GoalsUiState : ViewState {

    data class LoadingComplete(val model: GoalsModel) : GoalsUiState

    data object SaveSuccess : GoalsUiState

}
