/*
 * Flips a shared Boolean on each call, so two calls restore the starting value.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.runtime.MutableState

private class ToggleBabyFocus(
    private val shouldFocusOnBaby: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        shouldFocusOnBaby.value = !shouldFocusOnBaby.value
    }
}
