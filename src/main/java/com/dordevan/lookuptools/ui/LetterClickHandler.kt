/*
 * Wraps a click callback so it can be passed on and invoked later.
 */
package com.dordevan.lookuptools.ui

class LetterClickHandler(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
