/*
 * Shows a confirmation dialog whose title, message, button labels and alert-only flag travel in
 * the fragment arguments, while the button callback and dismiss listener sit in fields on the same
 * instance. Callers fill a Builder, call build, then showSafely, and onCreateDialog wires the
 * views from the arguments. A button click records which button closed the dialog, runs the
 * callback and dismisses, and onDismiss hands the recorded action to the dismiss listener.
 */
package com.britezo.ovia.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import resources.R

class OviaAlertDialog : DialogFragment() {
    private var callback: DialogCallbacks? = null
    /**
     * Stays DISMISS unless a button changed it, so closing by an outside touch reports DISMISS.
     */
    private var closeAction: DialogCloseAction = DialogCloseAction.DISMISS
    private var dismissListener: ((DialogCloseAction) -> Unit)? = null

    private fun setCallback(callback: DialogCallbacks?) {
        this.callback = callback
    }

    private fun setDismissListener(listener: ((DialogCloseAction) -> Unit)?) {
        this.dismissListener = listener
    }

    /**
     * Returns quietly once the manager has saved its state, where committing the show transaction
     * would throw, so the caller gets no sign the dialog was skipped.
     */
    fun showSafely(manager: FragmentManager) {
        if (manager.isStateSaved) return
        super.show(manager, "OviaAlertDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val rootView = layoutInflater.inflate(R.layout.dialog_alert, null)
        dialogBuilder.setView(rootView)

        val title = arguments?.getString(EXTRA_TITLE)
        val message = arguments?.getString(EXTRA_MESSAGE)
        val positive = arguments?.getString(EXTRA_LABEL_POSITIVE)
        val negative = arguments?.getString(EXTRA_LABEL_NEGATIVE)
        val alertMode = arguments?.getBoolean(EXTRA_ALERT_MODE)
        val verticalButtons = arguments?.getBoolean(EXTRA_VERTICAL_BUTTONS) ?: false

        rootView.requireViewById<TextView>(R.id.tvTitle).apply {
            text = title
            isVisible = !title.isNullOrEmpty()
        }

        rootView.requireViewById<TextView>(R.id.tvMessage).apply {
            text = message
            isVisible = !message.isNullOrEmpty()
        }

        // A null or empty label keeps the layout's own button text, and the length check below
        // then measures that text.
        rootView.requireViewById<MaterialButton>(R.id.btnPositive).apply {
            if (!positive.isNullOrEmpty()) {
                text = positive
            }
            // Long labels stack the buttons: a 20-character label turns the parent row vertical
            // and moves this button to index 0, on top, with room for two lines; if the parent is
            // not a LinearLayout nothing moves.
            if (text.length > 15 || verticalButtons) {
                val parent = parent as? LinearLayout
                parent?.orientation = LinearLayout.VERTICAL
                parent?.removeView(this)
                parent?.addView(this, 0)
                maxLines = 2
                gravity = Gravity.END
            }
            setOnClickListener {
                onPositiveClicked(this@OviaAlertDialog, it)
            }
        }

        // arguments?.getBoolean gives false when the key is absent and null only without
        // arguments, so the negative button appears unless setAlertMode was called.
        if (alertMode == false) {
            rootView.requireViewById<MaterialButton>(R.id.btnNegative).apply {
                if (!negative.isNullOrEmpty()) {
                    text = negative
                }
                isVisible = true
                setOnClickListener {
                    onNegativeClicked(this@OviaAlertDialog, it)
                }
            }
        }
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * The close action is set before dismiss so that onDismiss, which dismiss triggers, reports
     * POSITIVE; the callback runs before the dialog closes.
     */
    private fun onPositiveClicked(dialog: OviaAlertDialog, v: View) {
        dialog.setCloseAction(DialogCloseAction.POSITIVE).let {
            dialog.callback?.onPositive()
        }
        dialog.dismiss()
    }

    private fun onNegativeClicked(dialog: OviaAlertDialog, v: View) {
        dialog.setCloseAction(DialogCloseAction.NEGATIVE).let {
            dialog.callback?.onNegative()
        }
        dialog.dismiss()
    }


    private fun setCloseAction(action: DialogCloseAction) {
        this.closeAction = action
    }

    /**
     * Runs on every dismissal, button or not, after the fragment's own handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(closeAction)
    }

    /**
     * Creates its dialog up front: callbacks go straight onto it, text and flags collect in a
     * Bundle that build attaches, and building twice returns the same instance.
     */
    class Builder {
        private val dialog = OviaAlertDialog()
        private val args = Bundle()

        fun setTitle(title: String?) = apply {
            args.putString(EXTRA_TITLE, title)
        }

        fun setMessage(message: String?) = apply {
            args.putString(EXTRA_MESSAGE, message)
        }

        fun setPositiveLabel(label: String?) = apply {
            args.putString(EXTRA_LABEL_POSITIVE, label)
        }

        fun setAlertMode() = apply {
            args.putBoolean(EXTRA_ALERT_MODE, true)
        }

        fun setNegativeLabel(label: String?) = apply {
            args.putString(EXTRA_LABEL_NEGATIVE, label)
        }

        fun setCallback(callback: DialogCallbacks?) = apply {
            dialog.setCallback(callback)
        }

        /** The older screens' form: their OnAlertDialogClickListener hears the two buttons. */
        fun setListener(listener: OnAlertDialogClickListener?) = setCallback(listener?.let {
            // A null listener gives a null callback; otherwise each button is forwarded to the
            // matching listener method.
            object : DialogCallbacks {
                override fun onPositive() = it.onPositiveClick()
                override fun onNegative() = it.onNegativeClick()
            }
        })

        fun setDismissListener(listener: ((DialogCloseAction) -> Unit)?) = apply {
            dialog.setDismissListener(listener)
        }

        fun build(): OviaAlertDialog {
            dialog.arguments = args
            dialog.isCancelable = true
            return dialog
        }
    }

    enum class DialogCloseAction {
        POSITIVE,
        NEGATIVE,
        DISMISS
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_MESSAGE = "message"
        private const val EXTRA_LABEL_POSITIVE = "positiveLabel"
        private const val EXTRA_LABEL_NEGATIVE = "negativeLabel"
        private const val EXTRA_ALERT_MODE = "alertMode"
        private const val EXTRA_VERTICAL_BUTTONS = "verticalButtons"
    }
}
