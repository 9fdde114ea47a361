package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentManager
import app.menu.BaseViewHolder
import com.britezo.ovia.data.model.logpage.RowItem
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import logpage.rows.SliderRowModel
import time.DateHelper
import java.time.LocalTime
import com.britezo.pregnancy.R

/**
 * A number logged at a time of day (one of several a day): the row's label, the time (picked in a
 * time dialog, now until then) and the value, kept in the row's model as it is typed.
 */
class MultipleTimedNumberInputVH(rootView: View, private val fragmentManager: FragmentManager) : BaseViewHolder(rootView) {
    private val labelView: TextView = rootView.findViewById(R.id.rowText)
    private val timeView: TextView = rootView.findViewById(R.id.timedTime)
    private val valueView: EditText = rootView.findViewById(R.id.timedValue)
    private var model: SliderRowModel? = null

    init {
        timeView.setOnClickListener { pickTime() }
        valueView.doAfterTextChanged { text -> model?.value = text.toString().toFloatOrNull() }
    }

    private fun pickTime() {
        val row = model ?: return
        val initial = row.timeFields
        BrandedTimePickerDialog(
            null, itemView.context.getString(R.string.timePickerTitle),
            BrandedTimePickerDialog.defaultStyle(itemView.context),
            initial.hour, initial.minute,
        ) { hours: Int, minutes: Int ->
            row.timeFields = LocalTime.of(hours, minutes)
            timeView.text = DateHelper.formatLocalTime(itemView.context, row.timeFields, true)
        }.createDialog().show(fragmentManager, "BrandedTimePickerDialog")
    }

    override fun bind(item: Any?) {
        val row = item as SliderRowModel
        model = null
        labelView.text = (row.items?.firstOrNull() as? RowItem)?.primaryText.orEmpty()
        timeView.text = DateHelper.formatLocalTime(itemView.context, row.timeFields, true)
        valueView.setText(row.value?.toString().orEmpty())
        timeView.isEnabled = row.isEditable
        valueView.isEnabled = row.isEditable
        model = row
    }
}
