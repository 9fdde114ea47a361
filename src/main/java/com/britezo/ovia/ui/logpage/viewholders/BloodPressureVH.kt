package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentManager
import app.menu.BaseViewHolder
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import logpage.rows.BloodPressureRowModel
import time.DateHelper
import java.time.LocalTime
import com.britezo.pregnancy.R

/**
 * A blood pressure entry: the time it was taken (picked in a time dialog) and the systolic and
 * diastolic values, typed into the row's model as they change. Past days are read-only.
 */
class BloodPressureVH(rootView: View, private val fragmentManager: FragmentManager) : BaseViewHolder(rootView) {
    private val timeView: TextView = rootView.findViewById(R.id.bpTime)
    private val systolicView: EditText = rootView.findViewById(R.id.bpSystolic)
    private val diastolicView: EditText = rootView.findViewById(R.id.bpDiastolic)
    private var model: BloodPressureRowModel? = null

    init {
        timeView.setOnClickListener { pickTime() }
        systolicView.doAfterTextChanged { text -> model?.takeIf { text.toString() != it.systolicText }?.systolicText = text.toString() }
        diastolicView.doAfterTextChanged { text -> model?.takeIf { text.toString() != it.diastolicText }?.diastolicText = text.toString() }
    }

    private fun pickTime() {
        val row = model ?: return
        val initial = row.timeFields ?: LocalTime.now()
        BrandedTimePickerDialog(
            null, itemView.context.getString(R.string.timePickerTitle),
            BrandedTimePickerDialog.defaultStyle(itemView.context),
            initial.hour, initial.minute,
        ) { hours: Int, minutes: Int ->
            row.timeFields = LocalTime.of(hours, minutes)
            showTime(row)
        }.createDialog().show(fragmentManager, "BrandedTimePickerDialog")
    }

    private fun showTime(row: BloodPressureRowModel) {
        timeView.text = row.timeFields?.let { DateHelper.formatLocalTime(itemView.context, it, true) } ?: ""
    }

    override fun bind(item: Any?) {
        val row = item as BloodPressureRowModel
        model = null
        showTime(row)
        systolicView.setText(row.systolicText)
        diastolicView.setText(row.diastolicText)
        listOf(timeView, systolicView, diastolicView).forEach { it.isEnabled = row.isEditable }
        model = row
    }

    companion object {
        val layoutRes = R.layout.log_blood_pressure_row
    }
}
