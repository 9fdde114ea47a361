/*
 * When invoked as a no-argument function, makes the given view announce the filter-updated string
 * to accessibility services.
 */
package com.dordevan.ralrimex.ui

import android.view.View
import ui.filter.GenderFilterView
import com.britezo.pregnancy.R

internal class GenderFilterClearHandler(
    private val view: View,
    private val filterView: GenderFilterView,
) : () -> Unit {
    override fun invoke() {
        view.announceForAccessibility(filterView.resources.getString(R.string.filterUpdated))
    }
}
