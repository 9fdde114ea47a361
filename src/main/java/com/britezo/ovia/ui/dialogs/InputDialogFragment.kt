/*
 * Shows a one-field text input dialog and hands the typed text to a callback once an optional
 * validator accepts it. InputDialogBuilder packs title, message, hint, input type, initial value
 * and two limits, where -1 means no limit, into an arguments Bundle through buildInstance.
 * onCreateDialog reads that Bundle, or saved state when present, builds input filters and routes
 * the Done key and submit button to validateAndSubmit. The callback and validator are plain fields
 * set after creation and are not saved, so after recreation they must be set again on the new
 * instance.
 */
package com.britezo.ovia.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.britezo.fonts.Font
import com.britezo.ovia.utils.AppUtils
import com.britezo.pregnancy.R
import app.validation.InputValidator

/**
 * DialogFragment can be used to easily show dialogs with a text
 * input field.  A builder is provided to assist in building the
 * dialog, after which the same Fragment instance should be re-used to
 * show the dialog and receive results.
 */
class InputDialogFragment : DialogFragment() {

    /**
     * Receives the field text once validation passes; the dialog dismisses right after.
     */
    private var inputCallback: ((String) -> Unit)? = null
    private var validator: InputValidator? = null
    /**
     * Mirror the argument values; onCreateDialog reassigns them and onSaveInstanceState writes
     * them out.
     */
    private var maxCharacters = -1
    private var decimalPlaces = -1

    /**
     * Title is required; every other setting is optional, and both limits default to -1, which
     * adds no filter.
     */
    class InputDialogBuilder(
        private val title: String,
        private val message: String? = null,
        private val hint: String? = null,
        private val inputType: Int = InputType.TYPE_CLASS_TEXT,
        private val initialValue: String? = null
    ) {
        private var maxCharacters = -1 // No limit.
        private var decimalPlaces = -1 // No limit.

        fun setDecimalPlaces(decimalPlaces: Int): InputDialogBuilder {
            this.apply {
                this.decimalPlaces = decimalPlaces
            }
            return this
        }

        fun setMaxCharacters(maxCharacters: Int): InputDialogBuilder {
            this.apply {
                this.maxCharacters = maxCharacters
            }
            return this
        }

        fun create(): InputDialogFragment {
            return buildInstance(
                title,
                message,
                hint,
                inputType,
                initialValue,
                decimalPlaces,
                maxCharacters
            )
        }
    }

    fun setInputCallback(callback: ((String) -> Unit)?) {
        inputCallback = callback
    }

    fun setValidator(validator: InputValidator?) {
        this.validator = validator
    }

    private fun validateAndSubmit(
        inputView: TextInputEditText,
        textInputLayout: TextInputLayout,
        rootView: LinearLayout
    ) {
        val input = inputView.text.toString()
        // Copied to a val so the compiler can treat it as non-null in the failure branch; with no
        // validator, null == false is false and the input is always submitted.
        val localValidator = validator

        // On failure the error text and error background show and the dialog stays open for
        // another try.
        if (localValidator?.validate(input) == false) {
            textInputLayout.setBoxBackgroundColor(
                ContextCompat.getColor(
                    rootView.context,
                    R.color.inputErrorBackground
                )
            )
            textInputLayout.error = localValidator.errorMessage
        } else {
            // Resetting only when an error is shown leaves the background untouched on a first
            // valid submit.
            if (textInputLayout.error != null) {
                textInputLayout.error = null // Only do this if not null.
                textInputLayout.setBoxBackgroundColor(
                    ContextCompat.getColor(
                        rootView.context,
                        R.color.inputBackground
                    )
                ) // Orig color
            }
            inputCallback?.invoke(inputView.text.toString())
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            maxCharacters = savedInstanceState.getInt(ARG_MAX_CHARACTERS, -1)
            decimalPlaces = savedInstanceState.getInt(ARG_DECIMAL_PLACES, -1)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create builder
        val builder = AlertDialog.Builder(activity)

        // Inflate custom input dialog layout
        val rootLayout: LinearLayout = layoutInflater.inflate(
            R.layout.input_dialog,
            null
        ) as LinearLayout
        builder.setView(rootLayout)

        // Saved state takes precedence; onSaveInstanceState copies the argument values into it, so
        // both carry the same keys.
        val args = savedInstanceState ?: arguments
        val title = args?.getString(ARG_TITLE_TEXT) ?: ""
        val message = args?.getString(ARG_MESSAGE_TEXT)
        val hint = args?.getString(ARG_HINT_TEXT)
        // getInt returns 0 for a missing key rather than null, so each ?: fallback applies only
        // when there is no Bundle at all; buildInstance and onSaveInstanceState always write these
        // keys.
        val inputType = args?.getInt(ARG_INPUT_TYPE)
            ?: InputType.TYPE_CLASS_TEXT
        val initialValue = args?.getString(ARG_INITIAL_VALUE) ?: ""
        maxCharacters = args?.getInt(ARG_MAX_CHARACTERS) ?: -1
        decimalPlaces = args?.getInt(ARG_DECIMAL_PLACES) ?: -1

        val filters = mutableListOf<InputFilter>()
        // Exact match on the flag bits: TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL (0x2 |
        // 0x2000) masks to 0x2000 and gets the decimal filter, while also adding
        // TYPE_NUMBER_FLAG_SIGNED masks to 0x3000 and does not.
        if ((inputType and InputType.TYPE_MASK_FLAGS) == InputType.TYPE_NUMBER_FLAG_DECIMAL && decimalPlaces != -1) {
            filters.add(DecimalDigitsInputFilter(decimalPlaces))
        }
        if (maxCharacters != -1) {
            filters.add(InputFilter.LengthFilter(maxCharacters))
        }

        // Set strings
        rootLayout.findViewById<TextView>(R.id.title)
            .text = title
        val body = rootLayout.findViewById<TextView>(R.id.body)
        // A null or empty message hides the body so it takes no space.
        if (!message.isNullOrEmpty()) {
            body.text = message
            body.visibility = View.VISIBLE
        } else {
            body.visibility = View.GONE
        }

        // Set input field properties
        val textInputLayout: TextInputLayout = rootLayout.findViewById(R.id.inputLayout)
        textInputLayout.hint = hint
        textInputLayout.typeface = Font.SEMI_BOLD.get(rootLayout.context)
        val inputField: TextInputEditText = rootLayout.findViewById(
            R.id.inputField
        )
        inputField.inputType = inputType
        inputField.setText(initialValue)
        // Selecting the initial value on focus lets the first keystroke replace it.
        inputField.setSelectAllOnFocus(true)
        // Assigning filters replaces any the field already had, such as a maxLength from the
        // layout.
        inputField.filters = filters.toTypedArray()

        // Done goes through the same path as the submit button; returning true consumes it, false
        // leaves other actions to default handling.
        inputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateAndSubmit(inputField, textInputLayout, rootLayout)
                true
            } else {
                false
            }
        }

        rootLayout.findViewById<Button>(R.id.dismissButton)
            .setOnClickListener { dismiss() }

        rootLayout.findViewById<Button>(R.id.submitButton)
            .setOnClickListener { validateAndSubmit(inputField, textInputLayout, rootLayout) }

        // Create the dialog first so that its show listener can be set.
        val dialog: Dialog = builder.create()
        // Runs once the dialog is on screen, so the field is attached when focused.
        dialog.setOnShowListener {
            // Focus the field and show the keyboard
            AppUtils.focusAndShowKeyboard(requireContext(), inputField)
        }

        // Canceling the dialog by touching outside is allowed
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    /**
     * The limits come from the fields, which hold the values onCreateDialog last read, so
     * onCreateDialog can rebuild from saved state alone.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_TITLE_TEXT, arguments?.getString(ARG_TITLE_TEXT))
        outState.putString(ARG_MESSAGE_TEXT, arguments?.getString(ARG_MESSAGE_TEXT))
        outState.putString(ARG_HINT_TEXT, arguments?.getString(ARG_HINT_TEXT))
        outState.putInt(ARG_INPUT_TYPE, arguments?.getInt(ARG_INPUT_TYPE) ?: InputType.TYPE_CLASS_TEXT)
        outState.putString(ARG_INITIAL_VALUE, arguments?.getString(ARG_INITIAL_VALUE))
        outState.putInt(ARG_MAX_CHARACTERS, maxCharacters)
        outState.putInt(ARG_DECIMAL_PLACES, decimalPlaces)
    }

    override fun onStart() {
        super.onStart()
        // Make this dialog fill the screen width
        val dialog = requireDialog()
        // super.onStart shows the dialog first, so this width is applied to the window afterwards.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        private const val ARG_TITLE_TEXT = "ARG_TITLE_TEXT"
        private const val ARG_MESSAGE_TEXT = "ARG_MESSAGE_TEXT"
        private const val ARG_HINT_TEXT = "ARG_HINT_TEXT"
        private const val ARG_INPUT_TYPE = "ARG_INPUT_TYPE"
        private const val ARG_INITIAL_VALUE = "ARG_INITIAL_VALUE"
        private const val ARG_MAX_CHARACTERS = "ARG_MAX_CHARACTERS"
        private const val ARG_DECIMAL_PLACES = "ARG_DECIMAL_PLACES"

        /**
         * Every key is written, including null strings and -1 limits, so readers always find them.
         */
        private fun buildInstance(
            title: String?,
            message: String?,
            hint: String?,
            inputType: Int,
            initialValue: String?,
            decimalPlaces: Int,
            maxCharacters: Int
        ): InputDialogFragment {

            val args = Bundle().apply {
                putString(ARG_TITLE_TEXT, title)
                putString(ARG_MESSAGE_TEXT, message)
                putString(ARG_HINT_TEXT, hint)
                putInt(ARG_INPUT_TYPE, inputType)
                putString(ARG_INITIAL_VALUE, initialValue)
                putInt(ARG_DECIMAL_PLACES, decimalPlaces)
                putInt(ARG_MAX_CHARACTERS, maxCharacters)
            }

            return InputDialogFragment().apply {
                arguments = args
            }
        }
    }
}
