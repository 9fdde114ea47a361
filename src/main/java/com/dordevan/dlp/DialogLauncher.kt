/*
 * Opens the app's branded input dialogs: a duration picker, numeric and text entry dialogs, and a
 * time picker. Each show method builds a fresh dialog, seeds it with the current value, attaches
 * validators and the caller's callback, and shows it at once through the stored fragment manager.
 * The duration callback is wrapped in TimeSetListener to fit the picker's listener interface.
 */
package com.dordevan.dlp

import android.content.Context
import android.content.res.Resources
import android.text.InputType
import androidx.fragment.app.FragmentManager
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.dialogs.InputDialogFragment
import com.britezo.ovia.ui.dialogs.TwoNumberPickerFragment
import com.britezo.ovia.utils.AppUtils
import logpage.model.ChangeRecord
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.FunctionAdapter
import com.britezo.pregnancy.R
import app.validation.CompositeValidator
import app.validation.DecimalValidator
import app.validation.InputValidator
import app.validation.IntegerValidator
import app.validation.MaxLengthValidator
import app.validation.MinValidator
import app.validation.RangeValidator

class DialogLauncher(
    private val fragmentManger: FragmentManager,
    private val context: Context,
) {

    private val resources: Resources = context.resources

    fun showDurationPicker(
        duration: Int?, title: String,
        onValueSetListener: (hours: Int, minutes: Int) -> Unit
    ) {
        TwoNumberPickerFragment.Builder.defaultBuilder()
            .setListener(TimeSetListener(onValueSetListener))
            .build()
            .apply {
                setTitle(title)
                if (duration != null) {
                    // Splits minutes into hours and leftover minutes: 135 gives 2 on the left and
                    // 15 on the right.
                    setInitialLeftVal(TimeUnit.MINUTES.toHours(duration.toLong()).toInt())
                    setInitialRightVal(duration % 60)
                } else {
                    setInitialLeftVal(0)
                    setInitialRightVal(0)
                }
                showDialog(fragmentManger)
            }
    }

    fun showNumberEntry(
        currentValue: Any?, title: String, decimalPrecision: Int, min: Int?, max: Int?,
        onNumberSet: (String) -> Unit
    ) {
        val numberValuePrecision: Int
        var inputType: Int
        val validators: MutableList<InputValidator> = mutableListOf()
        // Any precision above zero allows decimal input; zero or negative falls back to integer
        // entry.
        if (decimalPrecision > 0) {
            numberValuePrecision = decimalPrecision
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            validators.add(DecimalValidator(resources.getString(R.string.decimalInputError)))
        } else {
            inputType = InputType.TYPE_CLASS_NUMBER
            // -1 marks integer entry; it reaches setDecimalPlaces and makes the later `> 0` checks
            // false, so bound validators get false as their last argument.
            numberValuePrecision = -1
            validators.add(IntegerValidator(resources.getString(R.string.integerInputError)))
        }
        // The current value is formatted and stripped of non-numeric characters to seed the field;
        // null starts it empty.
        val value =
            if (currentValue != null) AppUtils.stripNonNumeric(formatValue(currentValue)) else ""

        // Bounds apply only with a min: min and max add a range check, min alone a minimum check,
        // and a max without a min adds none.
        if (min != null) {
            if (max != null) {
                validators.add(RangeValidator(resources, min, max, numberValuePrecision > 0))
            } else {
                validators.add(MinValidator(resources, min, numberValuePrecision > 0))
            }
        }
        InputDialogFragment.InputDialogBuilder(
            context.getString(R.string.entryDialogLabel),
            null,
            title,
            inputType,
            value
        )
            .setDecimalPlaces(numberValuePrecision)
            .create()
            .apply {
                // The type validator is always first in the list, followed by at most one bound
                // validator.
                setValidator(CompositeValidator(validators))
                setInputCallback(onNumberSet)
            }.show(fragmentManger, "BrandedManualEntryDialog")
    }

    fun showValueEntry(currentValue: Any?, title: String, maxCharacters: Int, onValueSet: (String) -> Unit) {
        // -1 means no length limit, so no validator is set; -1 is still passed to
        // setMaxCharacters.
        val validator = if (maxCharacters != -1) {
            MaxLengthValidator(
                resources,
                maxCharacters
            )
        } else null
        // Unlike numeric entry, text is not stripped of non-numeric characters.
        val value = if (currentValue == null) "" else formatValue(currentValue)
        InputDialogFragment.InputDialogBuilder(
            resources.getString(R.string.entryDialogLabel),
            null,
            title,
            InputType.TYPE_CLASS_TEXT,
            value
        )
            .setMaxCharacters(maxCharacters)
            .create()
            .apply {
                setValidator(validator)
                setInputCallback(onValueSet)
            }
            .show(fragmentManger, "BrandedManualEntryDialog")
    }

    fun showTimePicker(
        title: String,
        hourOfDay: Int,
        minute: Int,
        onTimeSet: (hourOfDay: Int, minute: Int) -> Unit
    ) {
        // The caller's hour and minute seed the picker unchanged, and onTimeSet is handed to the
        // dialog as is.
        val timePickerBuilder = BrandedTimePickerDialog(
            null,
            title,
            BrandedTimePickerDialog.defaultStyle(context),
            hourOfDay,
            minute,
            null,
            onTimeSet
        )
        timePickerBuilder.createDialog()
            .show(fragmentManger, "BrandedTimePickerDialog")
    }

    private fun formatValue(value: Any): String {
        return if (value is Number) {
            // Numbers go through ChangeRecord.formatNumber; the `!!` throws if it returns null.
            ChangeRecord.formatNumber("", value)!!
        } else {
            value.toString()
        }
    }

    /**
     * Adapts a two-Int lambda to the picker's listener interface; equality and hash follow the
     * wrapped lambda, so two adapters around one lambda are equal.
     */
    internal class TimeSetListener(private val listener: (Int, Int) -> Unit) :
        TwoNumberPickerFragment.OnNumbersSetListener,
        FunctionAdapter {
        override fun onNumbersChosen(leftVal: Int, rightVal: Int) {
            listener(leftVal, rightVal)
        }

        override fun equals(other: Any?): Boolean {
            // Only objects that are both picker listeners and function adapters can be equal, and
            // only when their wrapped functions are equal.
            if (other is TwoNumberPickerFragment.OnNumbersSetListener && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun getFunctionDelegate(): Function<*> {
            return listener
        }
    }

}
