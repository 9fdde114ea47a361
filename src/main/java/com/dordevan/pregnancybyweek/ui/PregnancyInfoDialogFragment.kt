/*
 * Shows an info dialog built from a layout, with translucent system bars and its title marked as
 * an accessibility heading. Tapping the dialog's root view closes it through dismissDialog.
 */
package com.dordevan.pregnancybyweek.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import com.britezo.pregnancy.R
import app.ui.errors.setAccessibilityHeading

@StabilityInferred(parameters = 1)
class PregnancyInfoDialogFragment : DialogFragment() {
    private fun dismissDialog(
        dialog: Dialog,
        v: View,
    ) {
        dialog.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a plain Dialog with the app's dialog theme, so the window flags and content view
        // set below apply to it directly.
        val dialog = Dialog(requireContext(), R.style.dialogTheme)

        val view = View.inflate(activity, R.layout.infoDialog, null)

        // Safe calls skip both flags if the dialog has no window.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val textView = view.findViewById<View>(R.id.title)
        textView.setAccessibilityHeading()

        // With the button not clickable, closing the dialog rests on the listener set on the root
        // view.
        view.findViewById<Button>(R.id.button).isClickable = false
        // A tap anywhere on the inflated root view dismisses the dialog.
        view.setOnClickListener { dismissDialog(dialog, it) }
        dialog.setContentView(view)
        return dialog
    }

    companion object
}
