package com.dordevan.dlp

import com.britezo.ovia.viewmodel.BaseErrorType

/**
 * Which action of the log page failed: a failed save is offered again as a save, any other error
 * reloads the day. (Written for the build: LogPageViewModel tags failed saves with SaveError and
 * NewLogPageFragment picks the retry by it.)
 */
sealed interface LogPageError : BaseErrorType {
    data object SaveError : LogPageError
}
