package com.dordevan.kickcounter.viewmodel

import com.britezo.ovia.viewmodel.ViewState

/*
 * What KickCounterViewModel hands KickCounterFragment (written for the build: the fragment reads
 * these names, the first commit does not hold them).
 */

/** The counter's content: today's and earlier sessions are loaded and shown. */
data object Status : ViewState

/** The dialog shown once a session has run for two hours. */
data object TwoHoursDialogType

/** The dialog shown once a session has counted the most kicks it takes. */
data object MaxKicksDialogType
