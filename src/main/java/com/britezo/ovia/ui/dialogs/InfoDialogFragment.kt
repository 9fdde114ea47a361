/*
 * Builds a message dialog from an arguments Bundle filled by MessageDialogBuilder.create, covering
 * layout, image, title, message, link handling and the ok, close and cancel buttons. Int settings
 * use -1 to mean unset, and onCreateDialog leaves a view as the layout defines it when its value
 * is -1 or empty, or when the layout lacks that view id. Button callbacks, the dismiss action and
 * the message links live only in fields set by create, not in the Bundle, so a fragment recreated
 * from saved state has them null while its text and layout survive. Every button ends by calling
 * dismiss, which reaches onDismiss and runs the dismiss action.
 */
package com.britezo.ovia.ui.dialogs

import app.ui.errors.setAccessibilityHeading
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.britezo.ovia.utils.linkifyPhrase
import com.britezo.ovia.utils.replaceUrlSpansWithCustomTab
import com.britezo.pregnancy.R

class InfoDialogFragment : DialogFragment() {
    /**
     * Set by MessageDialogBuilder.create; an ok click runs it before dismissing.
     */
    private var okListener: ButtonListener? = null
    private var cancelListener: ButtonListener? = null
    /**
     * Each pair's first and second are passed to linkifyPhrase in that order, and only when the
     * linkify flag is set.
     */
    private var messageLinks: List<Pair<String, String>>? = null
    /**
     * Run from onDismiss, so it fires after any dismissal, not only after button clicks.
     */
    private var dismissAction: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (arguments == null) {
            // Without arguments fall back to the default dialog
            return super.onCreateDialog(savedInstanceState)
        }

        val builder = AlertDialog.Builder(requireContext())
        val args: Bundle = requireArguments()
        // The builder always stores a layout id, defaulting to R.layout.message_dialog; the view
        // is inflated without a parent because setView below attaches it to the dialog.
        val layout = requireActivity().layoutInflater
            .inflate(args.getInt(ARG_LAYOUT_ID, -1), null)

        // image
        if (args.getInt(ARG_IMAGE_ID) != -1) {
            // getInt without a default reads 0 for a missing key, so only a stored -1 skips this;
            // the builder always stores imageId, -1 when unset.
            layout.findViewById<ImageView?>(R.id.image)?.setImageResource(args.getInt(ARG_IMAGE_ID))
        }

        // title text
        layout.findViewById<TextView?>(R.id.title)?.let { title ->
            title.setAccessibilityHeading()
            // A non-empty spannable title wins over the resource id; a null or empty one falls
            // through to the resource, and neither leaves the layout's own text.
            if (!args.getCharSequence(ARG_TITLE_TEXT_SPANNABLE).isNullOrEmpty()) {
                title.text = args.getCharSequence(ARG_TITLE_TEXT_SPANNABLE)
            } else if (args.getInt(ARG_TITLE_TEXT_INT, -1) != -1) {
                title.setText(args.getInt(ARG_TITLE_TEXT_INT))
            }
            // The value is a color resource id resolved against the title's context, not a raw
            // color.
            if (args.getInt(ARG_TITLE_TEXT_COLOR, -1) != -1) {
                title.setTextColor(
                    ContextCompat.getColor(
                        title.context,
                        args.getInt(ARG_TITLE_TEXT_COLOR)
                    )
                )
            }
        }

        // message text
        layout.findViewById<TextView?>(R.id.message)?.let { messageTextView ->
            if (!args.getCharSequence(ARG_MESSAGE_TEXT_SPANNABLE).isNullOrEmpty()) {
                messageTextView.setText(
                    args.getCharSequence(ARG_MESSAGE_TEXT_SPANNABLE),
                    TextView.BufferType.SPANNABLE
                )
            } else if (args.getInt(ARG_TITLE_MESSAGE_TEXT_INT, -1) != -1) {
                messageTextView.setText(args.getInt(ARG_TITLE_MESSAGE_TEXT_INT))
            }

            // linkMade records whether links may have been added; it decides below whether the
            // scrolling movement method is installed, which would replace the link handling.
            var linkMade = false
            if (args.getBoolean(ARG_LINKIFY_MESSAGE_TEXT, false)) {
                // True only when at least one email address was found, in which case Linkify also
                // sets a link movement method on the view.
                if (Linkify.addLinks(messageTextView, Linkify.EMAIL_ADDRESSES)) {
                    linkMade = true
                }
                // Any non-empty list counts as linked, even if none of its phrases occur in the
                // message.
                if (!messageLinks.isNullOrEmpty()) {
                    linkMade = true
                    messageLinks?.forEach {
                        messageTextView.linkifyPhrase(it.first, it.second)
                    }
                }
                // Runs after both link passes, so whatever spans they added already exist.
                messageTextView.replaceUrlSpansWithCustomTab()
            }
            // Example: linkify off, or on with no email address and no message links, leaves
            // linkMade false and the message scrolls instead.
            if (!linkMade) {
                messageTextView.movementMethod = ScrollingMovementMethod()
            }
        }

        // ok button
        layout.findViewById<Button?>(R.id.okButton)?.also { okButton ->
            okButton.setOnClickListener {
                // The listener runs before dismiss, so an ok action always runs ahead of the
                // dismiss action.
                okListener?.onClick()
                dismiss()
            }

            if (args.getInt(ARG_OK_BUTTON_TEXT, -1) != -1) {
                okButton.setText(args.getInt(ARG_OK_BUTTON_TEXT))
            }
        }

        // close button
        layout.findViewById<View?>(R.id.closeButton)?.setOnClickListener {
            // Closes without calling either listener; only the dismiss action runs.
            dismiss()
        }

        // cancel button
        layout.findViewById<Button?>(R.id.cancelButton)?.also { button ->
            button.setOnClickListener {
                cancelListener?.onClick()
                dismiss()
            }

            // Visible only when the flag is true; the builder defaults displayCancel to true,
            // while a Bundle missing the key reads false and hides the button.
            if (!args.getBoolean(ARG_DISPLAY_CANCEL, false)) {
                button.visibility = View.GONE
            }
        }

        builder.setView(layout)

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own dismissal handling; null when the fragment was not made by
        // the builder or was recreated.
        dismissAction?.invoke()
    }

    /**
     * Collects settings with -1 or null meaning unset and turns them into a new fragment on each
     * create call; every setter returns the builder so calls chain.
     */
    class MessageDialogBuilder(
        private var titleTextRes: Int = -1,
        private var titleTextColor: Int = -1,
        private var titleTextString: Spannable? = null,
        private var messageTextRes: Int = -1,
        private var messageTextString: Spannable? = null,
        private var linkifyMessageText: Boolean = false,
        private var messageLinks: List<Pair<String, String>>? = null,
        private var imageId: Int = -1,
        private var okButtonText: Int = -1,
        private var displayCancel: Boolean = true,
        private var dismissAction: (() -> Unit)? = null,
        private var layoutId: Int = R.layout.message_dialog,
        private var okAction: (() -> Unit)? = null,
        private var cancelListener: ButtonListener? = null
    ) {

        /**
         * Int, Boolean and Spannable settings are copied into the Bundle, while links, listeners
         * and the dismiss action are handed over as references.
         */
        fun create() = InfoDialogFragment().apply {
            Bundle().also {
                it.putInt(ARG_TITLE_TEXT_INT, titleTextRes)
                it.putInt(ARG_TITLE_TEXT_COLOR, titleTextColor)
                it.putCharSequence(ARG_TITLE_TEXT_SPANNABLE, titleTextString)
                it.putInt(ARG_TITLE_MESSAGE_TEXT_INT, messageTextRes)
                it.putCharSequence(ARG_MESSAGE_TEXT_SPANNABLE, messageTextString)
                it.putBoolean(ARG_LINKIFY_MESSAGE_TEXT, linkifyMessageText)
                it.putInt(ARG_IMAGE_ID, imageId)
                it.putInt(ARG_OK_BUTTON_TEXT, okButtonText)
                it.putBoolean(ARG_DISPLAY_CANCEL, displayCancel)
                it.putInt(ARG_LAYOUT_ID, layoutId)
                arguments = it
            }
            // Inside apply the unqualified messageLinks is the fragment's field; a null builder
            // list leaves it null.
            this@MessageDialogBuilder.messageLinks?.let { messageLinks = it }
            // The wrapper reads the builder's okAction at click time, so a later setOkAction on
            // this builder changes what an existing fragment's ok button runs; okListener is never
            // null for builder-made fragments.
            this.okListener = ButtonListener { okAction?.invoke() }
            this.cancelListener = this@MessageDialogBuilder.cancelListener
            this.dismissAction = this@MessageDialogBuilder.dismissAction
        }

        fun setTitleTextRes(titleTextRes: Int) = apply {
            this.titleTextRes = titleTextRes
        }

        fun setTitleTextColor(titleTextColor: Int) = apply {
            this.titleTextColor = titleTextColor
        }

        fun setTitleTextString(titleTextString: Spannable?) = apply {
            this.titleTextString = titleTextString
        }

        fun setMessageTextRes(messageTextRes: Int) = apply {
            this.messageTextRes = messageTextRes
        }

        fun setMessageTextString(messageTextString: Spannable?) = apply {
            this.messageTextString = messageTextString
        }

        fun setLinkifyMessageText(linkifyMessageText: Boolean) = apply {
            this.linkifyMessageText = linkifyMessageText
        }

        fun setMessageLinks(messageLinks: List<Pair<String, String>>?) = apply {
            this.messageLinks = messageLinks
        }

        fun setImageId(imageId: Int) = apply {
            this.imageId = imageId
        }

        fun setDisplayCancel(displayCancel: Boolean) = apply {
            this.displayCancel = displayCancel
        }

        fun setDismissAction(l: (() -> Unit)?) = apply {
            dismissAction = l
        }

        fun setLayoutId(value: Int) = apply {
            layoutId = value
        }

        fun getOkAction() = okAction

        fun setOkAction(l: (() -> Unit)?) = apply {
            okAction = l
        }

        /**
         * Compares every constructor property; lambda and listener fields use the function
         * objects' own equals, so builders given two different lambda expressions are unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MessageDialogBuilder) return false

            if (titleTextRes != other.titleTextRes) return false
            if (titleTextColor != other.titleTextColor) return false
            if (titleTextString != other.titleTextString) return false
            if (messageTextRes != other.messageTextRes) return false
            if (messageTextString != other.messageTextString) return false
            if (linkifyMessageText != other.linkifyMessageText) return false
            if (messageLinks != other.messageLinks) return false
            if (imageId != other.imageId) return false
            if (okButtonText != other.okButtonText) return false
            if (displayCancel != other.displayCancel) return false
            if (dismissAction != other.dismissAction) return false
            if (layoutId != other.layoutId) return false
            if (okAction != other.okAction) return false
            if (cancelListener != other.cancelListener) return false

            return true
        }

        /**
         * Same field order as equals, each step being result = 31 * result + field with null
         * counting 0; e.g. titleTextRes 1 and titleTextColor 2 give 31 * 1 + 2 = 33 after two
         * steps, and Int overflow wraps.
         */
        override fun hashCode(): Int {
            var result = titleTextRes
            result = 31 * result + titleTextColor
            result = 31 * result + (titleTextString?.hashCode() ?: 0)
            result = 31 * result + messageTextRes
            result = 31 * result + (messageTextString?.hashCode() ?: 0)
            result = 31 * result + linkifyMessageText.hashCode()
            result = 31 * result + (messageLinks?.hashCode() ?: 0)
            result = 31 * result + imageId
            result = 31 * result + okButtonText
            result = 31 * result + displayCancel.hashCode()
            result = 31 * result + (dismissAction?.hashCode() ?: 0)
            result = 31 * result + layoutId
            result = 31 * result + (okAction?.hashCode() ?: 0)
            result = 31 * result + (cancelListener?.hashCode() ?: 0)
            return result
        }

        /**
         * Resource fields are labelled titleText and messageText here.
         */
        override fun toString(): String {
            return "Builder(" +
                "titleText=$titleTextRes, " +
                "titleTextColor=$titleTextColor, " +
                "titleTextString=$titleTextString, " +
                "messageText=$messageTextRes, " +
                "messageTextString=$messageTextString, " +
                "linkifyMessageText=$linkifyMessageText, " +
                "messageLinks=$messageLinks, " +
                "imageId=$imageId, " +
                "okButtonText=$okButtonText, " +
                "displayCancel=$displayCancel, " +
                "dismissAction=$dismissAction, " +
                "layoutId=$layoutId, " +
                "okAction=$okAction, " +
                "cancelListener=$cancelListener" +
                ")"
        }
    }

    /**
     * Declared as a fun interface so a Kotlin lambda converts to it, as create does for the ok
     * action.
     */
    fun interface ButtonListener {
        fun onClick()
    }

    /**
     * Keys shared by create and onCreateDialog; a setting arrives only if both use the same
     * constant.
     */
    companion object {
        private const val ARG_LAYOUT_ID = "ARG_LAYOUT_ID"
        private const val ARG_IMAGE_ID = "ARG_IMAGE_ID"
        private const val ARG_TITLE_TEXT_SPANNABLE = "ARG_TITLE_TEXT_SPANNABLE"
        private const val ARG_TITLE_TEXT_INT = "ARG_TITLE_TEXT_INT"
        private const val ARG_TITLE_TEXT_COLOR = "ARG_TITLE_TEXT_COLOR"
        private const val ARG_MESSAGE_TEXT_SPANNABLE = "ARG_MESSAGE_TEXT_SPANNABLE"
        private const val ARG_TITLE_MESSAGE_TEXT_INT = "ARG_TITLE_MESSAGE_TEXT_INT"
        private const val ARG_LINKIFY_MESSAGE_TEXT = "ARG_LINKIFY_MESSAGE_TEXT"
        private const val ARG_OK_BUTTON_TEXT = "ARG_OK_BUTTON_TEXT"
        private const val ARG_DISPLAY_CANCEL = "ARG_DISPLAY_CANCEL"
    }
}
