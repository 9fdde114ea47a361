/*
 * Wraps a click callback in a function object that runs it when invoked.
 */
package com.britezo.pregnancy.ui.fragment

internal class IndexLetterClick(
    private val onClick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        invokeOnClick()
    }

    private fun invokeOnClick() {
        onClick()
    }
}
