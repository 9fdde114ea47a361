package com.britezo.ovia.ui.logpage

import java.util.Calendar

/** Hears that the logged data of a day changed on the log page. */
interface LogPageChangesListener {
    fun onLogDataChanged(changesDate: Calendar)
}
