/*
 * Inverts a shared focus flag on each call, so two calls leave it unchanged.
 */
package com.dordevan.cyvalor.ui

import androidx.compose.runtime.MutableState

internal class ToggleFocusAction(
    private val shouldFocusOnBaby: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        shouldFocusOnBaby.value = !shouldFocusOnBaby.value
    }
}
