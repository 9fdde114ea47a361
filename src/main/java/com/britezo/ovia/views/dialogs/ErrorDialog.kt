/*
 * Shows an error alert whose title, message, button text and cancelability are stored in the
 * fragment's arguments. Builder fills one Bundle and build() attaches it to a new ErrorDialog, so
 * onCreateDialog can read it all back even after the fragment is recreated.
 */
package com.britezo.ovia.views.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** An error with a title, a message and one button that closes it (made by [Builder]). */
class ErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A bundle without this key reads false, so the dialog can't be cancelled unless
        // setCancelable() was called.
        isCancelable = args.getBoolean("cancelable")
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("positive")) { _, _ -> dismiss() }
            .create()
    }

    /**
     * Adds the dialog under the fixed tag "ErrorDialog".
     */
    fun show(manager: FragmentManager) = show(manager, "ErrorDialog")

    class Builder {
        private val args = Bundle()

        fun setTitle(title: String) = apply { args.putString("title", title) }
        fun setMessage(message: String) = apply { args.putString("message", message) }
        fun setCancelable() = apply { args.putBoolean("cancelable", true) }
        fun setPositiveButton(text: String) = apply { args.putString("positive", text) }
        fun build() = ErrorDialog().also { it.arguments = args }
    }
}
