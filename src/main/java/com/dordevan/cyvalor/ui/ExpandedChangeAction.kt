/*
 * Callback that passes the new expanded value straight to the view model's onExpandedChange.
 */
package com.dordevan.cyvalor.ui

internal class ExpandedChangeAction(
    private val fragment: CyvaLorFragment
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        CyvaLorFragment.getViewModelOf(fragment).onExpandedChange(expanded)
    }
}
