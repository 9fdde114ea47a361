package com.britezo.pregnancy.ui.activity

import android.view.View
import com.dordevan.pregnancybyweek.ui.InTheWombViewerActivity
import com.dordevan.pregnancybyweek.ui.InfoBottomSheetDialog as DescriptionDialog

internal class DismissDialogCallback(
    private val dialog: DescriptionDialog,
    private val activity: InTheWombViewerActivity
) : () -> Unit {
    override fun invoke() {
        // Restores the description button that HideDescriptionCallback sets to GONE.
        dialog.dismiss()
        activity.binding.caret.visibility = View.VISIBLE
    }
}
