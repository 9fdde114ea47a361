/*
 * Lets the user pick a weight as a whole part and a fraction part on two spinners and passes the
 * result, as a float and as text, to a listener. newInstance stores mode, starting weight and
 * bounds in the arguments; onCreate turns them into fields, taking units from the app preferences
 * and mode defaults for any bound left at -1. onCreateDialog fills the spinners and preselects
 * them through integerPosition and fractionalPosition, and OK maps the selected positions back to
 * a weight. ADULT uses tenths; other modes use thousandths for metric and sixteenths otherwise.
 */
package com.britezo.ovia.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.main.BaseApplication
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.model.enums.units.Units
import kotlin.math.roundToInt
import resources.R

class WeightPickerDialog : DialogFragment(), View.OnClickListener {
    private lateinit var mode: WeightPickerMode

    private var initialWeight = 0f

    private lateinit var weightUnits: Units

    private lateinit var integerSpinner: Spinner

    private lateinit var fractionalSpinner: Spinner

    /**
     * -1 means not given and onCreate replaces it with the mode's bound, so -1 itself cannot be
     * requested.
     */
    private var minValue = -1

    private var maxValue = -1

    private var listener: OnWeightSelectedListener? = null

    /**
     * ADULT takes the tenths digit, e.g. 72.5 gives 725 - 720 = 5. Otherwise metric rounds
     * thousandths and divides by ten to match the tens-only list (3.45 gives 450, position 45),
     * imperial takes sixteenths (7.5 gives 8), and the result is clamped to the last item.
     */
    private val fractionalPosition: Int
        get() {
            if (mode == WeightPickerMode.ADULT) {
                if (initialWeight != -1f) {
                    return (initialWeight * 10 - initialWeight.toInt() * 10).toInt()
                }
            } else {
                if (initialWeight != -1f) {
                    val result = if (weightUnits == Units.METRIC) {
                        (initialWeight * 1000 % 1000).roundToInt() / 10
                    } else {
                        (initialWeight * 16 % 16).roundToInt()
                    }
                    return if (result > fractionalSpinner.count - 1) {
                        fractionalSpinner.count - 1
                    } else {
                        result
                    }
                }
            }
            return 0
        }

    /**
     * Integer items start at minValue, so position is value - minValue: no weight picks the mode
     * default, and 72.5 with minValue 30 gives 42, clamped to 0..maxValue - minValue.
     */
    private val integerPosition: Int
        get() {
            val defaultUnit = mode.getDefaultInteger(weightUnits)
            val defPos = defaultUnit - minValue
            if (initialWeight <= 0) {
                return defPos
            }
            var initPos = (((initialWeight / 100f) * 100).toInt()) - minValue
            if (initPos < 0) {
                initPos = 0
            } else if (initPos > maxValue - minValue) {
                initPos = maxValue - minValue
            }
            return initPos
        }

    fun setListener(listener: OnWeightSelectedListener?) {
        this.listener = listener
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnOk) {
            // Positions are offsets from the first listed value, so adding minValue and
            // startFractional restores the values shown.
            var integer = integerSpinner.selectedItemPosition + minValue
            val start = mode.startFractional
            var fractional = fractionalSpinner.selectedItemPosition + start
            val result: Float
            val resultString: String

            if (mode == WeightPickerMode.ADULT) {
                result = integer + fractional / 10f
                resultString = (result.toString() + " "
                        + getString(weightUnits.weightIntegerPostfixResId))
            } else {
                if (weightUnits == Units.METRIC) {
                    // The metric list holds only tens, so with startFractional 0 position 45
                    // becomes 450 thousandths.
                    fractional *= 10
                }
                val decimalDiv = if (weightUnits == Units.METRIC) 1000f else 16f
                // Truncates to two decimals rather than rounding: 7 and 8/16 give 7.5.
                result = ((integer + fractional / decimalDiv) * 100).toInt() / 100.0f
                val intPostfix = getString(weightUnits.weightIntegerPostfixResId)
                val fracPostfix = getString(weightUnits.weightFractionPostfixResId)
                resultString = integer.toString() + " " + intPostfix + " " + fractional + " " + fracPostfix
            }
            // Only OK reaches the listener; Cancel and outside touches close without a call.
            listener?.onWeightSelected(result, resultString)
            dismiss()
        } else if (id == R.id.btnCancel) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to the -1 sentinels newInstance writes by default, and to
        // ADULT mode.
        initialWeight = arguments?.getFloat("initial_weight", -1f) ?: -1f
        val modeByte = arguments?.getInt("mode", WeightPickerMode.ADULT.type) ?: WeightPickerMode.ADULT.type
        mode = WeightPickerMode.findByType(modeByte)
        val appPrefs = BaseApplication.getInstance().preferences
        weightUnits = if (mode == WeightPickerMode.CHILD) {
            appPrefs.getChildWeightUnits()
        } else {
            appPrefs.getWeightMeasureUnits()
        }
        minValue = arguments?.getInt("min_value", -1) ?: -1
        if (minValue == -1) {
            minValue = mode.getStartInteger(weightUnits)
        }
        maxValue = arguments?.getInt("max_value", -1) ?: -1
        if (maxValue == -1) {
            maxValue = mode.getEndInteger(weightUnits)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        val rootView = layoutInflater.inflate(R.layout.dialog_weight_picker, null) as LinearLayout
        alertDialogBuilder.setView(rootView)
        val title = rootView.findViewById<TextView>(R.id.tvTitle)
        val btnOk = rootView.findViewById<MaterialButton>(R.id.btnOk)
        val btnCancel = rootView.findViewById<MaterialButton>(R.id.btnCancel)
        title.text = getString(R.string.select_weight)
        btnOk.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        integerSpinner = rootView.findViewById(R.id.intervalSpinner)
        val integerItems = ArrayAdapter<String>(requireContext(), R.layout.spinner_item)
        val integerFormat: String
        val multiValues = mode == WeightPickerMode.ADULT
        // ADULT puts the unit postfix only on the fraction spinner, so the pair reads like 72 and
        // .5 with the unit.
        integerFormat = if (multiValues) {
            "%d"
        } else {
            "%d " + getString(weightUnits.weightIntegerPostfixResId)
        }
        val start = minValue
        val end = maxValue
        // Inclusive, so the list holds maxValue - minValue + 1 items.
        for (index in start..end) {
            val intervalText = String.format(integerFormat, index)
            integerItems.add(intervalText)
        }
        integerItems.setDropDownViewResource(R.layout.spinner_dropdown_item)
        integerSpinner.setAdapter(integerItems)
        val defInt = integerPosition
        integerSpinner.setSelection(defInt)

        fractionalSpinner = rootView.findViewById(R.id.fractionSpinner)
        val fractionalItems = ArrayAdapter<String>(requireContext(), R.layout.spinner_item)
        val fractionalFormat: String
        fractionalFormat = if (multiValues) {
            ".%d " + getString(weightUnits.weightIntegerPostfixResId)
        } else {
            "%d " + getString(weightUnits.weightFractionPostfixResId)
        }
        val fractionalStart = mode.startFractional
        val fractionalEnd = mode.getEndFractional(weightUnits)
        for (i in fractionalStart..fractionalEnd) {
            // Metric child weights only list whole tens of grams
            if (weightUnits == Units.METRIC && !multiValues && i % 10 != 0) {
                continue
            }
            val intervalText = String.format(fractionalFormat, i)
            fractionalItems.add(intervalText)
        }
        fractionalItems.setDropDownViewResource(R.layout.spinner_dropdown_item)
        fractionalSpinner.setAdapter(fractionalItems)
        // fractionalPosition clamps against this spinner's count, so it is read only after
        // setAdapter.
        val defFractional = fractionalPosition
        fractionalSpinner.setSelection(defFractional)

        val dialog = alertDialogBuilder.create()
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    fun interface OnWeightSelectedListener {
        fun onWeightSelected(value: Float, valueText: String)
    }

    companion object {
        /**
         * The listener is not stored in the arguments and must be set separately through
         * setListener.
         */
        fun newInstance(
            mode: WeightPickerMode,
            initialWeight: Float = -1f,
            minValue: Int = -1,
            maxValue: Int = -1
        ): WeightPickerDialog {
            val dialog = WeightPickerDialog()
            val props = Bundle()
            props.putInt("mode", mode.type)
            props.putFloat("initial_weight", initialWeight)
            props.putInt("min_value", minValue)
            props.putInt("max_value", maxValue)
            dialog.arguments = props
            return dialog
        }
    }
}
