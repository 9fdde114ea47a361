package com.dordevan.goals.ui

import com.britezo.ovia.viewmodel.BaseErrorType

/** What failed on the goals screen; the error screen's retry repeats it. */
sealed interface GoalsError : BaseErrorType {
    data object Load : GoalsError

    data object Save : GoalsError

    /** A failed goal reset; [action] runs it again. */
    class Retry(val action: () -> Unit) : GoalsError
}
