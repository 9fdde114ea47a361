/*
 * Runs first (priority 1) and does nothing except write one debug log line.
 */
package com.britezo.ovia.application.init

import android.content.Context

import timber.log.Timber

class DebugLoggingInitializer : Initializer() {
    override val priority: Int = 1
    override val name: String= "DebugLoggingInitializer"

    override fun initialize(context: Context) {
        Timber.tag(name).d("A tree has been planted")
    }
}
