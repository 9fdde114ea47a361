/*
 * Builds an alert from resource ids and link lists stored in the fragment's arguments, where 0 or
 * an absent key means that part is left out. Builder writes the ids and keeps the listener,
 * PermissionDialogBuilder adds a layout, cancelability and link buttons, and build() attaches
 * both. onCreateDialog reads it all back: a set positive id gets the listener, and link buttons
 * fill the remaining button slots in order.
 */
package com.britezo.ovia.widgets.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A dialog that asks the user to act (open settings, read a policy): a title, a message and a
 * button that calls the listener, or link buttons (text to URL) that open their page.
 */
class PermissionDialog : DialogFragment() {

    interface Listener {
        fun onAction()
    }

    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
        if (args.getInt(TITLE) != 0) builder.setTitle(args.getInt(TITLE))
        if (args.getInt(MESSAGE) != 0) builder.setMessage(args.getInt(MESSAGE))
        if (args.getInt(LAYOUT) != 0) builder.setView(args.getInt(LAYOUT))
        if (args.getInt(POSITIVE) != 0) {
            // The listener is optional: with none, the click only closes the dialog, as any
            // AlertDialog button does.
            builder.setPositiveButton(args.getInt(POSITIVE)) { _, _ -> listener?.onAction() }
        }
        val texts = args.getStringArrayList(BUTTON_TEXTS).orEmpty()
        val urls = args.getStringArrayList(BUTTON_URLS).orEmpty()
        // Link buttons start after the positive slot when it is taken. With a positive id and two
        // links, the links become neutral and negative. With no positive id and four links, they
        // become positive, neutral and negative, and the fourth gets no button.
        val firstSlot = if (args.getInt(POSITIVE) != 0) 1 else 0
        texts.forEachIndexed { i, text ->
            val open = DialogInterface.OnClickListener { _, _ ->
                com.britezo.ovia.utils.MessageUtils.openLink(requireContext(), urls[i])
            }
            when (firstSlot + i) {
                0 -> builder.setPositiveButton(text, open)
                1 -> builder.setNeutralButton(text, open)
                2 -> builder.setNegativeButton(text, open)
            }
        }
        // The dialog stays cancelable unless setCancelable(false) stored otherwise.
        isCancelable = args.getBoolean(CANCELABLE, true)
        return builder.create()
    }

    open class Builder {
        /**
         * Protected so PermissionDialogBuilder can add its keys to the same bundle.
         */
        protected val args = Bundle()
        private var listener: Listener? = null

        fun setTitle(titleRes: Int) = apply { args.putInt(TITLE, titleRes) }
        fun setMessage(messageRes: Int) = apply { args.putInt(MESSAGE, messageRes) }
        fun setPositiveButton(textRes: Int) = apply { args.putInt(POSITIVE, textRes) }
        fun setListener(listener: Listener) = apply { this.listener = listener }

        fun build(): PermissionDialog = PermissionDialog().also {
            it.arguments = args
            it.listener = listener
        }
    }

    /** A builder that also takes a layout, cancelability and link buttons (text to URL). */
    class PermissionDialogBuilder : Builder() {
        fun setLayout(layoutRes: Int) = apply { args.putInt(LAYOUT, layoutRes) }
        fun setCancelable(cancelable: Boolean) = apply { args.putBoolean(CANCELABLE, cancelable) }
        /**
         * Texts and URLs go into two parallel lists, so a button's index in one finds its URL in
         * the other.
         */
        fun setButtons(buttons: List<Pair<String, String>>) = apply {
            args.putStringArrayList(BUTTON_TEXTS, ArrayList(buttons.map { it.first }))
            args.putStringArrayList(BUTTON_URLS, ArrayList(buttons.map { it.second }))
        }
    }

    private companion object {
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val POSITIVE = "positive"
        const val LAYOUT = "layout"
        const val CANCELABLE = "cancelable"
        const val BUTTON_TEXTS = "button_texts"
        const val BUTTON_URLS = "button_urls"
    }
}
