package com.britezo.ovia.viewmodel

/**
 * Says which action of a screen failed, so the screen can show the matching message.
 */
interface BaseErrorType

/**
 * The failures that several screens share.
 */
sealed interface ErrorType : BaseErrorType {
    data object SaveFailed : ErrorType

    data object DeleteFailed : ErrorType
}
