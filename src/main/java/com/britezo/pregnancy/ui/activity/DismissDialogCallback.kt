/*
 * A no-argument function object that closes the given bottom sheet dialog and then makes the
 * activity's caret visible again, undoing HideDescriptionCallback.
 */
package com.britezo.pregnancy.ui.activity

import android.view.View
import com.dordevan.pregnancybyweek.ui.InTheWombViewerActivity
import com.dordevan.pregnancybyweek.ui.InfoBottomSheetDialog

internal class DismissDialogCallback(
    private val dialog: InfoBottomSheetDialog,
    private val activity: InTheWombViewerActivity
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.binding.caret.visibility = View.VISIBLE
    }
}
