/*
 * Dialog for choosing a duration as weeks plus days, with weeks from minWeeks to maxWeeks and days
 * from 0 to 6. newInstance packs the range, initial values and texts into the arguments bundle and
 * attaches the listener and dismiss callback directly. onCreateDialog reads the bundle, fills both
 * spinners and preselects the initial values. A button click reports through the listener or the
 * cancel listener and then dismisses, which always runs the dismiss callback.
 */
package com.britezo.ovia.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.britezo.pregnancy.R

class WeekPickerFragment : DialogFragment(), View.OnClickListener {
    private var listener: DurationListener? = null

    private var cancelListener: DialogInterface.OnCancelListener? = null

    private var minWeeks = 0
    private var dismissCallback: (() -> Unit)? = null
    private lateinit var weeksSpinner: Spinner
    private lateinit var daysSpinner: Spinner

    fun interface DurationListener {
        fun onWeeksDaysSelected(weeks: Int, days: Int)
    }

    // Fills the spinner with "<value> <plural unit>" entries for every value in the range.
    private fun populateSpinner(spinner: Spinner, pluralResId: Int, minValue: Int, maxValue: Int) {
        // getQuantityString receives index both as the count that selects the plural form and as
        // its format argument.
        val adapter = ArrayAdapter<String>(requireActivity(), R.layout.spinner_item)
        (minValue..maxValue).forEach { index ->
            adapter.add(
                StringBuilder().append(index).append(" ").append(resources.getQuantityString(pluralResId, index, index)).toString())
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinner.adapter = adapter
    }

    /**
     * The callback runs on every dismiss, after submit and cancel alike; super.dismiss is skipped
     * when the fragment is not added or is hidden.
     */
    override fun dismiss() {
        dismissCallback?.invoke()
        if (isAdded && !isHidden) super.dismiss()
    }

    fun setListener(durationListener: DurationListener?) {
        listener = durationListener
    }

    fun setDismissCallback(skipCallback: (() -> Unit)?) {
        dismissCallback = skipCallback
    }

    /**
     * Example: with minWeeks 4, the weeks spinner at position 3 and the days spinner at position
     * 2, the listener receives 7 weeks and 2 days. The days spinner starts at 0, so its position
     * is the day count.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.cancel_button) {
            cancelListener?.onCancel(dialog)
        } else {
            // The weeks spinner starts at minWeeks, so its position is offset by that value.
            listener?.onWeeksDaysSelected(minWeeks + weeksSpinner.selectedItemPosition, daysSpinner.selectedItemPosition)
        }
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(activity)
        // The layout is inflated with no parent because the AlertDialog attaches the view itself
        // through setView.
        val layout = layoutInflater.inflate(R.layout.dialog_week_picker, null) as LinearLayout
        dialog.setView(layout)
        weeksSpinner = layout.findViewById(R.id.weeks_spinner)
        daysSpinner= layout.findViewById(R.id.days_spinner)
        val title = layout.findViewById<TextView>(R.id.title)
        val submitButton = layout.findViewById<MaterialButton>(R.id.submit_button)
        val cancelButton = layout.findViewById<MaterialButton>(R.id.cancel_button)
        submitButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        submitButton.setText(R.string.submit)
        val args = requireArguments()
        minWeeks = args.getInt("minWeeks")
        val titleString = args.getString("title")
        val maxWeeks = args.getInt("maxWeeks")
        val cancelString = args.getString("cancelString")
        title.text = if (titleString.isNullOrEmpty()) getString(R.string.week_picker_default_title) else titleString
        // The cancel button keeps its layout text unless a non-empty string was passed.
        if (cancelString?.isNotEmpty() == true) {
            cancelButton.text = cancelString
        }
        populateSpinner(weeksSpinner, R.plurals.weeks, minWeeks, maxWeeks)
        populateSpinner(daysSpinner, R.plurals.days, 0, 6)
        // The initial weeks become a spinner position by subtracting minWeeks, then are capped at
        // the last position: with minWeeks 0, maxWeeks 42 and initialWeeks 45, the selection is
        // position 42.
        val currentWeeks = args.getInt("initialWeeks") - minWeeks
        weeksSpinner.setSelection(if (currentWeeks <= maxWeeks - minWeeks) currentWeeks else maxWeeks - minWeeks)
        val currentDays = args.getInt("initialDays")
        // Days above 6 are capped at the last entry.
        daysSpinner.setSelection(if (currentDays <= 6) currentDays else 6)
        return dialog.create().apply {
            setCanceledOnTouchOutside(true)
        }
    }

    companion object {
        /**
         * The ints and strings go into arguments, while listener and dismissCallback are only set
         * on the instance.
         */
        fun newInstance(
            title: String?,
            minWeeks: Int = 0,
            maxWeeks: Int = 42,
            initialWeeks: Int,
            initialDays: Int,
            cancelString: String? = null,
            listener: DurationListener,
            dismissCallback: (() -> Unit)? = null,
        ): WeekPickerFragment {
            val fragment = WeekPickerFragment()
            val args = Bundle()
            args.apply {
                putInt("minWeeks", minWeeks)
                putInt("maxWeeks", maxWeeks)
                putInt("initialWeeks", initialWeeks)
                putInt("initialDays", initialDays)
                putString("title", title)
                putString("cancelString", cancelString)
            }
            fragment.arguments = args
            fragment.setListener(listener)
            fragment.setDismissCallback(dismissCallback)
            return fragment
        }
    }
}
