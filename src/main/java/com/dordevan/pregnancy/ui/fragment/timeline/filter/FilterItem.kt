/*
 * A selectable leaf filter holding a title, a value and an optional category name. It is parcelled
 * field by field in the order writeToParcel uses.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.os.Parcel
import android.os.Parcelable

class FilterItem(
    override val title: String,
    private var selected: Boolean = false,
    private val value: String,
    private val category: String? = null
) : Filterable {

    fun getValue() = value

    fun getCategory() = category

    override fun isItem(): Boolean {
        return true
    }

    override fun isSelected(): Boolean {
        return selected
    }

    /**
     * The fields go out as title, selected as 1 or 0, value, then category. category may be null,
     * which writeString accepts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeString(value)
        parcel.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return title
    }

    companion object CREATOR : Parcelable.Creator<FilterItem> {
        /**
         * title and value come from non-null properties, so they are read back with !!; only
         * category is read as nullable.
         */
        override fun createFromParcel(parcel: Parcel): FilterItem {
            return FilterItem(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FilterItem?> {
            return arrayOfNulls(size)
        }
    }
}
