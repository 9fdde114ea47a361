/*
 * Stores the chosen letter in the fragment's filters and updates its display while the dialog has
 * a context; the view model is refreshed either way.
 */
package com.dordevan.ralrimex.ui

import ui.filter.LetterFilterDialog

internal class LetterFilterSelectedHandler(
    private val filterDialog: LetterFilterDialog,
    private val fragment: RalriMexStackFragment,
) : (String?) -> Unit {
    override fun invoke(letter: String?) {
        val context = filterDialog.context
        if (context != null) {
            fragment.filters.letter = letter
            fragment.updateLetterFilter(letter, context)
        }
        fragment.viewModel.refresh()
    }
}
