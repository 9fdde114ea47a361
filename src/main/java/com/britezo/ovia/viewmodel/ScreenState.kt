package com.britezo.ovia.viewmodel

import com.britezo.ovia.data.network.RestError

/**
 * Exactly one of these describes a screen at a time; an Error built with no arguments holds
 * RestError(null) and no ErrorType.
 */
sealed interface ScreenState {

    /**
     * A Loading UI State with no additional details
     */
    data object Loading : ScreenState

    /**
     * Success Content UI State
     *
     * @property type Sealed ViewState type
     */
    data class ShowContent(val type: ViewState) : ScreenState

    /**
     * Error UI State
     *
     * @property error [RestError]
     * @property type [ErrorType]
     */
    data class Error(
        val error: RestError = RestError(null),
        val type: ErrorType? = null
    ) : ScreenState

    /**
     * Loading state of the screens built on AbstractViewModel.
     */
    data object LoadingState : ScreenState

    /**
     * Content state of the screens built on AbstractViewModel; type says what to show.
     */
    data class ContentState(val type: ViewState) : ScreenState {
        val content: ViewState
            get() = type
    }

    /**
     * Error state of the screens built on AbstractViewModel; type, when set, says which action
     * failed.
     */
    data class ErrorState(
        val error: RestError = RestError(null),
        val type: BaseErrorType? = null
    ) : ScreenState
}
