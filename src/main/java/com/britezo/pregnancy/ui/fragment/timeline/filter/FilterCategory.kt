/*
 * A non-leaf filter node that holds a titled list of child Filterable entries and a selected flag
 * that can be changed after creation. It flattens itself into a Parcel so a whole tree can travel
 * in a Bundle. writeToParcel and ParcelCreator must write and read the same fields in the same
 * order.
 */
package com.britezo.pregnancy.ui.fragment.timeline.filter

import android.os.Parcel
import android.os.Parcelable

class FilterCategory(
    override val title: String,
    private var selected: Boolean = false,
    val items: List<Filterable>
) : Filterable {

    override val isSelected: Boolean
        get() = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun toString(): String = title

    override fun writeToParcel(
        out: Parcel, flags: Int
    ) {
        out.writeString(title)
        // The Boolean goes out as 1 or 0, and the creator treats any nonzero int as true.
        out.writeInt(if (selected) 1 else 0)
        // The count comes before the children so the reader knows how many entries to read back.
        out.writeInt(items.size)
        for (parcelable in items) {
            out.writeParcelable(parcelable, flags)
        }
    }

    override fun describeContents() = 0

    override val isLeaf: Boolean
        get() = false

    class ParcelCreator : Parcelable.Creator<FilterCategory> {
        override fun createFromParcel(parcel: Parcel): FilterCategory {
            val title = parcel.readString()
            val selected = parcel.readInt() != 0
            val sz = parcel.readInt()
            val items: MutableList<Filterable?> = ArrayList(sz)
            for (i in 0 until sz) {
                // writeParcelable stores each child's class name, so each child is rebuilt through
                // its own CREATOR.
                items.add(parcel.readParcelable(FilterCategory::class.java.classLoader))
            }
            // readParcelable returns a nullable type, so the list is cast to non-null Filterable
            // entries.
            @Suppress("UNCHECKED_CAST")
            return FilterCategory(title!!, selected, items as List<Filterable>)
        }

        override fun newArray(size: Int) = arrayOfNulls<FilterCategory>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterCategory> = ParcelCreator()
    }
}
