package com.britezo.ovia.viewmodel

/**
 * Says which action of a screen failed, so the screen can show the matching message.
 */
interface BaseErrorType

/**
 * Failures of a screen; the ones several screens share are nested here.
 */
interface ErrorType : BaseErrorType {
    data object SaveFailed : ErrorType

    data object DeleteFailed : ErrorType
}
