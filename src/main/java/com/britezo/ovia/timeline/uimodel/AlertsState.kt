/*
 * Holds three mutable alert update flags; reset returns each one to its constructor default of -1
 * or false.
 */
package com.britezo.ovia.timeline.uimodel

data class AlertsState(
        var updatedMode: Int = -1,
        var removePosition: Int = -1,
        var isUseRemoveAnimation: Boolean = false
) {
    companion object

    fun reset() {
        updatedMode = -1
        removePosition = -1
        isUseRemoveAnimation = false
    }
}
