/*
 * Base for startup tasks: subclasses give a priority, a name, and initialization work, and can
 * react to sign-out.
 */
package com.britezo.ovia.application.init

import android.content.Context

abstract class Initializer {
    companion object {}

    abstract val priority: Int

    abstract val name: String

    /**
     * True by default, and subclasses may clear it when setup fails.
     */
    var isEnabled: Boolean = true
    set(value) {
        field = value
    }

    abstract fun initialize(context: Context)

    open fun onSignOut() { }
}
