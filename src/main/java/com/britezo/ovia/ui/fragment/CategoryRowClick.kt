/*
 * Wraps a no-argument callback in a class, and invoke simply runs it.
 */
package com.britezo.ovia.ui.fragment

class CategoryRowClick(
    private val onClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
