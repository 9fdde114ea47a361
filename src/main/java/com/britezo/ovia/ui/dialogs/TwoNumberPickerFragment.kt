/*
 * Shows a dialog that asks for two whole numbers, checks each against its own min/max range, and
 * passes them to a listener once both pass. Settings travel in the fragment's arguments Bundle:
 * the Builder and the setters write keys, and onCreateDialog reads them, fills the views and
 * creates the validators. Pressing the positive button or the keyboard's done action on the right
 * field runs submit, which validates, reports and dismisses. The listener is kept in a field, not
 * in the Bundle.
 */
package com.britezo.ovia.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.validation.RangeValidator
import com.britezo.ovia.utils.AppUtils
import com.britezo.pregnancy.R

/**
 * One onClick serves both buttons and tells them apart by view id.
 */
class TwoNumberPickerFragment : DialogFragment(), View.OnClickListener {

    /**
     * Called at most once per successful submit, with the parsed values, just before the dialog
     * dismisses.
     */
    interface OnNumbersSetListener {
        fun onNumbersChosen(left: Int, right: Int)
    }

    /**
     * Created in onCreateDialog; because they are lateinit, validating before then throws.
     */
    private lateinit var leftValidator: RangeValidator
    private lateinit var rightValidator: RangeValidator

    private lateinit var leftInputLayout: TextInputLayout
    private lateinit var rightInputLayout: TextInputLayout

    private lateinit var leftEditText: TextInputEditText
    private lateinit var rightEditText: TextInputEditText

    /**
     * These defaults match the fallbacks readArguments uses for absent keys, and readArguments
     * overwrites them.
     */
    private var minLeftVal: Int = 0
    private var minRightVal: Int = 0
    private var maxLeftVal: Int = 100
    private var maxRightVal: Int = 100
    private var initialLeftVal: Int = 0
    private var initialRightVal: Int = 0
    /**
     * -1 means no label, so onCreateDialog leaves the layout's hint as it is.
     */
    private var leftLabelResId: Int = -1
    private var rightLabelResId: Int = -1
    private var title: String? = null
    private var cancelText: String? = null
    private var listener: OnNumbersSetListener? = null

    /**
     * Without a listener nothing is validated and the dialog stays open. toInt is reached only
     * after both validators accept the text.
     */
    private fun submit() {
        val localListener = listener
        if (localListener != null && validateInputs()) {
            val left = leftEditText.text.toString().toInt()
            val right = rightEditText.text.toString().toInt()
            localListener.onNumbersChosen(left, right)
            dismiss()
        }
    }

    /*
    * Submits the entered values when the done action is triggered on the right hand side editText.
    */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the done action; any other action returns false so the default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit()
            return true
        }
        return false
    }

    /*
    * Shows the keyboard for the left editText when the dialog is shown.
    */
    private fun focusLeftOnShow(di: DialogInterface) {
        AppUtils.focusAndShowKeyboard(requireContext(), leftEditText)
    }

    /**
     * requireArguments throws if no Bundle was attached, so the fragment needs Builder.build or
     * setArguments first. None of the Builder's setters write the min, cancel or initial keys, so
     * without the fragment setters these read as 0, null and 0.
     */
    private fun readArguments() {
        requireArguments().let {
            title = it.getString(KEY_TITLE)
            cancelText = it.getString(KEY_CANCEL)
            initialLeftVal = it.getInt(KEY_INITIAL_LEFT_VAL, 0)
            initialRightVal = it.getInt(KEY_INITIAL_RIGHT_VAL, 0)
            minLeftVal = it.getInt(KEY_MIN_LEFT_VAL, 0)
            minRightVal = it.getInt(KEY_MIN_RIGHT_VAL, 0)
            maxLeftVal = it.getInt(KEY_MAX_LEFT_VAL, 100)
            maxRightVal = it.getInt(KEY_MAX_RIGHT_VAL, 100)
            leftLabelResId = it.getInt(KEY_LEFT_LABEL, -1)
            rightLabelResId = it.getInt(KEY_RIGHT_LABEL, -1)
        }
    }

    /**
     * Both errors are cleared first so an earlier message does not linger. Both fields are checked
     * even when the left one fails, so both errors can show at once. For example, with the left
     * range 0..23, left "30" and right "15" in range, only the left error is set and the result is
     * false.
     */
    private fun validateInputs(): Boolean {
        leftInputLayout.error = null
        rightInputLayout.error = null

        if (!leftValidator.validate(leftEditText.text.toString())) {
            leftInputLayout.error = leftValidator.errorMessage
        }

        if (!rightValidator.validate(rightEditText.text.toString())) {
            rightInputLayout.error = rightValidator.errorMessage
        }

        return leftInputLayout.error == null && rightInputLayout.error == null
    }

    /**
     * When the fragment is not added, or is hidden, neither the dismiss nor the keyboard hiding
     * happens.
     */
    override fun dismiss() {
        // Make sure the fragment is added and not hidden
        if (isAdded && !isHidden) {
            super.dismiss();
            AppUtils.hideKeyboard(requireActivity());
        }
    }

    /**
     * Only updates the Bundle; the value shows up when onCreateDialog next reads the arguments.
     */
    fun setInitialLeftVal(initialLeftVal: Int) {
        requireArguments().putInt(KEY_INITIAL_LEFT_VAL, initialLeftVal)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.cancelButton -> dismiss()
            R.id.positiveButton -> submit()
        }
    }

    /**
     * Views are looked up before readArguments, and the validators are built after it, so they use
     * the configured ranges rather than the field defaults.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val v = layoutInflater.inflate(R.layout.dialog_two_number_picker, null)
        val titleText = v.findViewById<TextView>(R.id.title)
        val positiveButton = v.findViewById<MaterialButton>(R.id.positiveButton)
        val cancelButton = v.findViewById<MaterialButton>(R.id.cancelButton)

        leftInputLayout = v.findViewById(R.id.leftTextInputLayout)
        rightInputLayout = v.findViewById(R.id.rightTextInputLayout)

        leftEditText = v.findViewById(R.id.leftValueEditText)
        rightEditText = v.findViewById(R.id.rightValueEditText)

        builder.setView(v)

        // Get saved values
        readArguments()

        if (leftLabelResId != -1) leftInputLayout.setHint(leftLabelResId)
        if (rightLabelResId != -1) rightInputLayout.setHint(rightLabelResId)

        // The initial values appear as text, so submitting right away validates them like typed
        // input.
        leftEditText.setText(initialLeftVal.toString())

        rightEditText.setText(initialRightVal.toString())
        rightEditText.setOnEditorActionListener(this::onEditorAction)

        leftValidator = RangeValidator(
            resources,
            minLeftVal,
            maxLeftVal
        )
        rightValidator = RangeValidator(
            resources,
            minRightVal,
            maxRightVal
        )

        titleText.text = title
        positiveButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)

        // When the text is null or empty, the button keeps the label from the layout.
        if (cancelText.isNullOrEmpty().not()) {
            cancelButton.text = cancelText
        }

        val dialog = builder.create()
        // On show, the left field gets focus and the keyboard opens.
        dialog.setOnShowListener(this::focusLeftOnShow)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    fun setInitialRightVal(initialRightVal: Int) {
        requireArguments().putInt(KEY_INITIAL_RIGHT_VAL, initialRightVal)
    }

    /**
     * See the companion object for a builder with default values; use the setters if any of
     * these values need to be overridden.
     */
    class Builder {
        /**
         * Gives hour and minute pickers: left 0..23 and right 0..59, since the min values fall
         * back to 0.
         */
        companion object {

            @Suppress("MagicNumber")
            fun defaultBuilder(): Builder {
                return Builder()
                    .setMaxLeftVal(23)
                    .setMaxRightVal(59)
                    .setLeftLabelResId(R.string.hours) // hours
                    .setRightLabelResId(R.string.minutes) // minutes
            }

        }

        /**
         * The fragment is created with the Builder. setListener goes straight onto it, while the
         * other values wait in the Bundle until build attaches it.
         */
        private val arguments: Bundle = Bundle()
        private val dialog: TwoNumberPickerFragment = TwoNumberPickerFragment()

        fun build(): TwoNumberPickerFragment {
            // Calling build again returns the same instance with the same Bundle.
            dialog.setArguments(arguments)
            dialog.setCancelable(true)
            return dialog
        }

        fun setLeftLabelResId(resid: Int): Builder {
            arguments.putInt(KEY_LEFT_LABEL, resid)
            return this
        }

        fun setMaxLeftVal(maxVal: Int): Builder {
            arguments.putInt(KEY_MAX_LEFT_VAL, maxVal)
            return this
        }

        fun setMaxRightVal(maxVal: Int): Builder {
            arguments.putInt(KEY_MAX_RIGHT_VAL, maxVal)
            return this
        }

        fun setListener(listener: OnNumbersSetListener?): Builder {
            dialog.setListener(listener)
            return this
        }

        fun setRightLabelResId(resid: Int): Builder {
            arguments.putInt(KEY_RIGHT_LABEL, resid)
            return this
        }

        fun setTitle(title: String?): Builder {
            arguments.putString(KEY_TITLE, title)
            return this
        }

    }

    fun setListener(listener_: OnNumbersSetListener?) {
        listener = listener_
    }

    fun setTitle(title: String?) {
        requireArguments().putString(KEY_TITLE, title)
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // Don't show if there's already an instance of this same fragment
        // being show or it has already been added
        if (!isAdded &&
            fragmentManager.findFragmentByTag(TAG) == null
        ) {
            show(fragmentManager, TAG)
        }
    }

    /**
     * Bundle keys shared by the Builder, the setters and readArguments; showDialog uses TAG to
     * find an existing copy.
     */
    companion object {

        private const val KEY_LEFT_LABEL = "leftLabelResId"
        private const val KEY_RIGHT_LABEL = "rightLabelResId"
        private const val KEY_MAX_LEFT_VAL = "maxLeftVal"
        private const val KEY_MAX_RIGHT_VAL = "maxRightVal"
        private const val KEY_MIN_LEFT_VAL = "minLeftVal"
        private const val KEY_MIN_RIGHT_VAL = "minRightVal"
        private const val KEY_INITIAL_LEFT_VAL = "initialLeftVal"
        private const val KEY_INITIAL_RIGHT_VAL = "initialRightVal"
        private const val KEY_TITLE = "title"
        private const val KEY_CANCEL = "cancelString"
        private const val TAG = "TwoNumberPickerFragment"
    }
}
