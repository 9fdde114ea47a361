/*
 * Carries one carousel entry's image address, teaser text and image size, and makes it Parcelable
 * so Android can pass it between components. writeToParcel and CREATOR handle the four fields in
 * the same order.
 */
package com.britezo.ovia.timeline.uimodel

import android.os.Parcel
import android.os.Parcelable

data class CarouselItemModel(
        val imgUrl: String?,
        val teaserText: String?,
        val imgWidth: Int,
        val imgHeight: Int,
) : Parcelable {

    // Aliases of imgUrl and teaserText

    val imageUrl get() = imgUrl

    val teaser get() = teaserText

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarouselItemModel> {
            // Reads the fields in exactly the order writeToParcel writes them; reordering either
            // side would put values in the wrong fields.
            override fun createFromParcel(parcel: Parcel) = CarouselItemModel(
                imgUrl = parcel.readString(),
                teaserText = parcel.readString(),
                imgWidth = parcel.readInt(),
                imgHeight = parcel.readInt(),
            )

            override fun newArray(size: Int): Array<CarouselItemModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imgUrl)
        dest.writeString(teaserText)
        dest.writeInt(imgWidth)
        dest.writeInt(imgHeight)
    }
}
