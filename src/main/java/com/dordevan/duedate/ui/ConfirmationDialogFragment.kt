/*
 * Shows a confirmation dialog with a message, a value and two labelled buttons, each wired to a
 * caller's listener. The dialog is built from a custom layout in onCreateDialog. A tap on either
 * button closes the dialog and then runs the matching listener. A copy rebuilt after the activity
 * is recreated closes itself in onCreate.
 */
package com.dordevan.duedate.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.dordevan.duedate.R

class ConfirmationDialogFragment(
    private val message: String,
    private val value: String,
    @StringRes private val positiveLabelRes: Int,
    @StringRes private val negativeLabelRes: Int,
    private val positiveBtnListener: View.OnClickListener,
    private val negativeBtnListener: View.OnClickListener
) : DialogFragment() {
    
    private lateinit var messageView: TextView
    private lateinit var valueView: TextView
    private lateinit var btnPositive: TextView
    private lateinit var btnNegative: TextView

    /**
     * The fragment manager makes a showing dialog again through this constructor when the activity
     * is recreated. Its texts and listeners are gone with the old one, so that copy closes itself in
     * onCreate, and the screen shows the dialog again from its state.
     */
    constructor() : this("", "", 0, 0, {}, {})

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Turning off showsDialog first keeps the fragment from building a dialog with the
            // empty texts and zero label ids of the no-argument constructor.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(activity, R.layout.dialog_confirmation, null).apply {
            messageView = this.findViewById(R.id.message)
            messageView.setText(message)

            valueView = this.findViewById(R.id.value)
            valueView.text = value

            btnNegative = this.findViewById(R.id.btn_negative)
            btnNegative.setText(negativeLabelRes)
            btnNegative.setOnClickListener { handleNegative() }

            btnPositive = this.findViewById(R.id.btn_positive)
            btnPositive.setText(positiveLabelRes)
            btnPositive.setOnClickListener { handlePositive() }
        }

        // Cancelling, for example with the back button, closes the dialog without running either
        // listener.
        return AlertDialog.Builder(activity)
            .setView(view)
            .setCancelable(true)
            .create()
    }

    /**
     * Closes the dialog first, then calls the listener with the tapped button as its view;
     * handlePositive does the same for the other button.
     */
    private fun handleNegative() {
        dismiss()
        negativeBtnListener.onClick(btnNegative)
    }

    private fun handlePositive() {
        dismiss()
        positiveBtnListener.onClick(btnPositive)
    }
}
