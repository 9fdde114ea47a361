/*
 * A filter group that holds child Filterables and a mutable selected flag, which
 * CategoryViewHolder also treats as expanded. It is Parcelable, so whole trees of categories and
 * items can travel through a Bundle.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.os.Parcel
import android.os.Parcelable

class FilterCategory(
    override val title: String,
    private var selected: Boolean = false,
    private val items: List<Filterable>
) : Filterable {

    fun getItems(): List<Filterable> {
        return items
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun isItem(): Boolean {
        return false
    }

    override fun isSelected(): Boolean {
        return selected
    }

    /**
     * The fields go out as title, selected as 1 or 0, child count, then each child.
     * createFromParcel must read them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(items.size)
        items.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return title
    }

    companion object CREATOR : Parcelable.Creator<FilterCategory> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): FilterCategory {
            return FilterCategory(
                parcel.readString()!!,
                parcel.readInt() != 0,
                mutableListOf<Filterable?>().apply {
                    // The child count written earlier bounds the loop: a count of 3 reads three
                    // children. Each child is rebuilt from the class that writeParcelable
                    // recorded, loaded with this class's loader.
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(FilterCategory::class.java.classLoader))
                    }
                } as List<Filterable>
            )
        }

        override fun newArray(size: Int): Array<FilterCategory?> {
            return arrayOfNulls(size)
        }
    }

}
