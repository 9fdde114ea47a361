package com.britezo.ovia.viewmodel

import com.britezo.ovia.data.network.RestError

/**
 * What a screen shows over its content: nothing, a progress dialog, a dialog or an error.
 */
sealed interface DialogState {
    /** Nothing is shown. */
    data object IdleProgress : DialogState

    /** A dialog is shown; dialog says which one. */
    data class Shown(val dialog: Any) : DialogState

    /** A dialog is shown; dialog says which one. */
    data class AboutDialogShown(val dialog: Any) : DialogState

    /** A dialog with the given content is shown. */
    data class ContentState(val content: Any) : DialogState

    /** A dialog with the given content is shown. */
    data class ContentDialogState(val content: Any) : DialogState

    /** An error dialog for the given error is shown. */
    data class ErrorDialogState(val error: RestError) : DialogState
}
