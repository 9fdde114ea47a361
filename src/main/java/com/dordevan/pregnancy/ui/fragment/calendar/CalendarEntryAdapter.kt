/*
 * Turns a fixed list of CalendarEntryData into rows. Each holder gets the same layout and both
 * click callbacks, and binding hides the divider on the final entry before the holder fills the
 * row.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.pregnancy.model.CalendarEntryData
import com.britezo.pregnancy.R

class CalendarEntryAdapter(
    private val data: List<CalendarEntryData>,
    private val onItemClick: (CalendarEntryData) -> Unit,
    private val onItemLongClick: (CalendarEntryData) -> Boolean
) : RecyclerView.Adapter<CalendarEntryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarEntryViewHolder =
        CalendarEntryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.calendarEntryItem,
                parent, false
            ),
            onItemClick,
            onItemLongClick
        )

    /**
     * The list is fixed when the adapter is built, so the count never changes during this
     * adapter's life.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CalendarEntryViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: CalendarEntryViewHolder, position: Int) {
        // The flag is set on the model, and the holder later reads it through showDivider(). For
        // example, with 4 entries only position 3 is changed.
        if (position == data.size - 1) {
            // the last entry has no divider below it
            data[position].setDividerVisibility(false)
        }
        holder.bindEntry(data[position])
    }
}
