/*
 * A function object that hides the activity's caret with GONE, freeing its layout space, until
 * DismissDialogCallback shows it again.
 */
package com.britezo.pregnancy.ui.activity

import android.view.View
import com.dordevan.pregnancybyweek.ui.InTheWombViewerActivity

internal class HideDescriptionCallback(
    private val activity: InTheWombViewerActivity
) : () -> Unit {
    override fun invoke() {
        activity.binding.caret.visibility = View.GONE
    }
}
