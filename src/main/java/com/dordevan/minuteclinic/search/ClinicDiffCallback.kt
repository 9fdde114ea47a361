package com.dordevan.minuteclinic.search

import androidx.recyclerview.widget.DiffUtil
import com.dordevan.minuteclinic.models.ClinicData

/** Compares two clinic lists: the same clinic by id, the same content by value and details. */
class ClinicDiffCallback(
    private val oldList: List<ClinicData>,
    private val newList: List<ClinicData>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition] &&
            oldList[oldItemPosition].details == newList[newItemPosition].details
}
