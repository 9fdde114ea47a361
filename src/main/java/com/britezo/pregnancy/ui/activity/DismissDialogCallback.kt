package com.britezo.pregnancy.ui.activity

import android.view.View

internal class DismissDialogCallback(
    private val dialog: DescriptionDialog,
    private val activity: InTheWombViewerActivity
) : () -> Unit {
    override fun invoke() {
        // Restores the description button that HideDescriptionCallback sets to GONE.
        dialog.dismiss()
        activity.binding.descriptionButton.visibility = View.VISIBLE
    }
}
