/*
 * Shows a list of Device objects in a RecyclerView. setDevices swaps in the backing list, each row
 * is inflated from IntegrationsResourceIds.deviceItemLayout, and binding passes the device at that
 * position to DeviceViewHolder.
 */
package com.dordevan.healthintegrations

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.data.model.Device

class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>() {

    companion object

    private var items: List<Device> = ArrayList()

    fun setDevices(data: List<Device>) {
        // Only the reference is replaced and no notify call is made here, so any redraw depends on
        // the caller.
        items = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder =
        DeviceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(IntegrationsResourceIds.deviceItemLayout, parent, false)
        )

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(items[position]) // Dispatch to ViewHolder
    }

    override fun getItemCount(): Int = items.size

    /**
     * onCreateViewHolder ignores viewType, so every Device type gets the same layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].type
}
