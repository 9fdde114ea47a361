/*
 * When invoked, announces the filter update for accessibility, hides the soft keyboard and clears
 * the view's focus.
 */
package com.dordevan.ralrimex.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import ui.filter.LetterFilterDialog
import com.britezo.pregnancy.R

internal class LetterFilterClearHandler(
    private val view: View,
    private val filterDialog: LetterFilterDialog,
) : () -> Unit {
    override fun invoke() {
        view.announceForAccessibility(filterDialog.resources.getString(R.string.filterUpdated))
        val imm =
            filterDialog.activity?.getSystemService(
                Context.INPUT_METHOD_SERVICE,
            ) as InputMethodManager
        // The view's window token names the window whose input is hidden; flags 0 adds no
        // conditions.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
