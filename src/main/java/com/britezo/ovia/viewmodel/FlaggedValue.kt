package com.britezo.ovia.viewmodel

/**
 * Read-only holder; with only a value given it is disabled but visible.
 */
class FlaggedValue(
    private val value: Any?,
    private val enabled: Boolean = false,
    private val visible: Boolean = true
) {
    fun getValue(): Any? {
        return value
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun isVisible(): Boolean {
        return visible
    }
}
