/*
 * Shows time strings as tappable TextViews and reports a tap by its row position, which the caller
 * maps back into the list it gave setSlots.
 */
package com.dordevan.minuteclinic.pickatime

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R

/** The open times of a day; tapping one hands its position to [onSlotSelected]. */
class AppointmentSlotsAdapter(
    private val onSlotSelected: (position: Int) -> Unit,
) : RecyclerView.Adapter<AppointmentSlotsAdapter.SlotViewHolder>() {

    private var slots: List<String> = emptyList()

    /**
     * Only swaps the list; the caller must notify the adapter for the rows to redraw.
     */
    fun setSlots(slots: List<String>) {
        this.slots = slots
    }

    class SlotViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * The cast needs the item layout's root to be a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SlotViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_appointment_slot, parent, false) as TextView)

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        holder.view.text = slots[position]
        /**
         * The position is read at tap time, not at bind time, so it stays current after moves. It
         * is NO_POSITION (-1) while the row has no position.
         */
        holder.view.setOnClickListener { onSlotSelected(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = slots.size
}
