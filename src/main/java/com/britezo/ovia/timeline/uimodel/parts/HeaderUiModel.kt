/*
 * Holds a timeline card header's icon, title, subtitle, optional category, margin flag and colour
 * category, and parcels them. The has helpers treat null and empty strings alike as absent.
 * writeToParcel and HeaderCreator must keep the same field order, because fields are read back
 * positionally into the constructor.
 */
package com.britezo.ovia.timeline.uimodel.parts

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.timeline.ui.TimelineColorCategory

@StabilityInferred(parameters = 1)
class HeaderUiModel(
    val icon: String?,
    val title: String?,
    val subtitle: String?,
    val category: String? = null,
    private val addMargin: Boolean = false,
    val colorCategory: TimelineColorCategory
) : Parcelable {
    /**
     * Empty and null both count as absent, so category = "" gives false, the same as the default
     * null.
     */
    fun hasCategory(): Boolean = !category.isNullOrEmpty()

    fun hasIcon(): Boolean = !icon.isNullOrEmpty()

    fun hasTitle(): Boolean = !title.isNullOrEmpty()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(icon)
            writeString(title)
            writeString(subtitle)
            writeString(category)
            // The private margin flag goes out as a 1/0 int and is restored with != 0, so any
            // non-zero value reads back as true.
            writeInt(if (addMargin) 1 else 0)
            writeString(colorCategory.name)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderUiModel) return false

        if (icon != other.icon) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (category != other.category) return false
        if (addMargin != other.addMargin) return false
        return colorCategory == other.colorCategory
    }

    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + addMargin.hashCode()
        result = 31 * result + colorCategory.hashCode()
        return result
    }

    override fun toString(): String {
        return "HeaderUiModel(icon=$icon, title=$title, subtitle=$subtitle, " +
            "category=$category, addMargin=$addMargin, colorCategory=$colorCategory)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeaderUiModel> = HeaderCreator()
    }

    class HeaderCreator : Parcelable.Creator<HeaderUiModel> {
        override fun createFromParcel(parcel: Parcel): HeaderUiModel {
            return with(parcel) {
                // Reads in write order: four nullable strings, the margin flag, then the enum
                // name, which valueOf must match or it throws.
                HeaderUiModel(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    TimelineColorCategory.valueOf(readString()!!)
                )
            }
        }

        override fun newArray(size: Int): Array<HeaderUiModel?> = arrayOfNulls(size)
    }
}
