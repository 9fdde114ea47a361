package com.dordevan.ralrimex.ui

import android.view.View
import ui.filter.GenderFilterView
import res.StringRes2

internal class GenderFilterClearHandler(
    private val view: View,
    private val filterView: GenderFilterView,
) : () -> Unit {
    /**
     * Only announces the update. The text comes from the filter view's resources.
     */
    override fun invoke() {
        view.announceForAccessibility(filterView.resources.getString(StringRes2.filterUpdated))
    }
}
