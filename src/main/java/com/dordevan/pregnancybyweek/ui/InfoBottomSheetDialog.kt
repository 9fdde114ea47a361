/*
 * Shows a title and description in a bottom sheet, reading both from the fragment arguments that
 * newInstance sets. Callers can set onShowCallback and onCloseCallback. The show listener fires
 * the first callback, and the close button and every dismissal fire the second.
 */
package com.dordevan.pregnancybyweek.ui

import app.ui.errors.setAccessibilityLabel
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pregnancybyweek.R

internal class InfoBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_DESCRIPTION = "arg_description"

        /**
         * Keeps title and description in the arguments Bundle rather than in fields, so the
         * framework can rebuild the fragment with them.
         */
        fun newInstance(title: String, description: String): InfoBottomSheetDialog {
            return InfoBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_DESCRIPTION, description)
                }
            }
        }
    }

    /**
     * These live only in memory, so after the fragment is re-created they stay null until the
     * caller sets them again.
     */
    var onShowCallback: (() -> Unit)? = null
    var onCloseCallback: (() -> Unit)? = null

    /**
     * Only invokes onCloseCallback and does not dismiss the sheet itself, so closing depends on
     * what the callback does.
     */
    private fun onCloseClicked(v: View) {
        onCloseCallback?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)

        val view = View.inflate(activity, R.layout.dialog_info_bottom_sheet, null)

        // If the arguments are missing, both values are null and the TextViews show no text.
        val title = arguments?.getString(ARG_TITLE)
        val description = arguments?.getString(ARG_DESCRIPTION)
        val closeButton = view.findViewById<ImageView>(R.id.close_button)

        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.description).text = description
        closeButton.setAccessibilityLabel(getString(R.string.close))
        closeButton.setOnClickListener(this::onCloseClicked)
        closeButton.contentDescription = getString(R.string.close)


        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        dialog.setContentView(view)

        // The listener is set after setContentView, so onShowCallback runs once the laid-out sheet
        // is actually on screen.
        dialog.setOnShowListener {
            onDialogShown(it)
        }
        return dialog
    }

    private fun onDialogShown(dialog: DialogInterface) {
        onShowCallback?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    /**
     * Calls onCloseCallback on every dismissal, including one that follows a cancel, after the
     * base class has done its own dismissal work.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onCloseCallback?.invoke()
    }
}
