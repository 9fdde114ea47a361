/*
 * A leaf filter entry holding a title, a value, an optional subtitle and a selected flag fixed at
 * construction. It is parcelable so it can travel in arguments and in result intents.
 * writeToParcel writes the title, the selected flag as 1 or 0, the value and the subtitle, and
 * ParcelCreator reads them back in that order.
 */
package com.britezo.pregnancy.ui.fragment.timeline.filter

import android.os.Parcel
import android.os.Parcelable

class FilterItem(
    override val title: String,
    private val selected: Boolean = false,
    val value: String,
    val subtitle: String? = null
) : Filterable {
    override val isSelected: Boolean
        get() = selected

    override val isLeaf: Boolean
        get() = true

    override fun toString(): String = title

    override fun writeToParcel(
        out: Parcel, flags: Int
    ) {
        out.writeString(title)
        out.writeInt(if (selected) 1 else 0)
        out.writeString(value)
        out.writeString(subtitle)
    }

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<FilterItem> {
        override fun createFromParcel(parcel: Parcel): FilterItem {
            return FilterItem(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FilterItem>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterItem> = ParcelCreator()
    }
}
