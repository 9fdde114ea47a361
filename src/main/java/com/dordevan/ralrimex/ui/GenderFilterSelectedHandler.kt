/*
 * Handles a gender choice: with a context, stores the label in the fragment's filters and updates
 * its display; it then always marks the view's selection and refreshes the view model.
 */
package com.dordevan.ralrimex.ui

import analytics.Analytics
import ui.filter.GenderFilterView

internal class GenderFilterSelectedHandler(
    private val filterView: GenderFilterView,
    private val fragment: RalriMexStackFragment,
) : (String?) -> Unit {
    override fun invoke(gender: String?) {
        val context = filterView.context
        if (context != null) {
            val genderLabel = fragment.getGenderLabel(context, gender)
            fragment.filters.gender = genderLabel
            // A null gender still updates the filters and display but logs no analytics event.
            if (gender != null) {
                Analytics.logEventWithAttribute("NamesGenderFilter", "genderSelected", genderLabel)
            }

            fragment.updateGenderFilter(gender, context)
        }
        filterView.setSelectedGender(gender)
        fragment.viewModel.refresh()
    }
}
