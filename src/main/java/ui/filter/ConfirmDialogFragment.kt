/*
 * Builds a confirm/cancel dialog from an inflated layout. Confirm runs the optional onConfirm
 * callback and then dismisses, while cancel only dismisses. onConfirm is a plain property, so the
 * caller sets it after creating the fragment.
 */
package ui.filter

import com.britezo.pregnancy.R
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

internal class ConfirmDialogFragment : DialogFragment() {

    var onConfirm: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no activity the view is null, neither button gets a listener, and the dialog is
        // built with a null view.
        val view = activity?.layoutInflater?.inflate(R.layout.confirmation_dialog, null)
        view?.let {
            val confirmButton: Button? = it.findViewById(R.id.confirmButton)
            confirmButton?.setOnClickListener {
                onConfirm?.let { callBack -> callBack() }
                dismiss()
            }
        }
        view?.let {
            val cancelButton: Button? = it.findViewById(R.id.cancelButton)
            cancelButton?.setOnClickListener {
                dismiss()
            }
        }
        return AlertDialog.Builder(requireContext()).apply {
            setView(view)
        }.create().also {
            val window: Window? = it.window
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object
}
