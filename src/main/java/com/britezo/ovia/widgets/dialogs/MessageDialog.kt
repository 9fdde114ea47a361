package com.britezo.ovia.widgets.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A dialog with a title, a message and one button that closes it. */
class MessageDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("button")) { _, _ -> dismiss() }
            .create()
    }

    fun show(manager: FragmentManager) = show(manager, "MessageDialog")

    class Builder {
        var title: String? = null
        var message: String? = null
        var buttonText: String? = null
        private var showCloseButton = true

        /** Leaves out the close (X) button, so the dialog's own button is the way out. */
        fun hideCloseButton() {
            showCloseButton = false
        }

        fun build() = MessageDialog().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
                putString("button", buttonText)
                putBoolean("close", showCloseButton)
            }
        }
    }
}
