/*
 * Carries display data for one sender, with an optional availability window, and crosses a Parcel
 * by writing and reading its seven fields in one fixed order.
 */
package com.dordevan.coaching.data.model

import android.os.Parcel
import android.os.Parcelable
import app.util.isBetween
import java.time.ZonedDateTime

data class SenderUi(
    val id: Int,
    val name: String,
    val icon: String = "",
    val category: SenderCategory,
    val openingTime: ZonedDateTime? = null,
    val closingTime: ZonedDateTime? = null,
    val awayMessage: String? = null
) : Parcelable {

    /**
     * True only when both ends are set; isWithinAvailability does not check this itself and hands
     * any nulls to isBetween.
     */
    val hasAvailabilityWindow: Boolean get() = openingTime != null && closingTime != null

    fun isWithinAvailability(time: ZonedDateTime): Boolean {
        return time.isBetween(openingTime, closingTime)
    }

    override fun describeContents() = 0

    /**
     * createFromParcel reads the fields in exactly this order, so adding or moving a field means
     * changing both sides together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(icon)
        writeParcelable(category, flags)
        writeSerializable(openingTime)
        writeSerializable(closingTime)
        writeString(awayMessage)
    }

    @Suppress("UNCHECKED_CAST")
    companion object CREATOR : Parcelable.Creator<SenderUi> {
        /**
         * name and icon are asserted non-null, which data written by writeToParcel satisfies; the
         * category is restored through SenderCategory's CREATOR by its constant name.
         */
        override fun createFromParcel(source: Parcel) = SenderUi(
            id = source.readInt(),
            name = source.readString()!!,
            icon = source.readString()!!,
            category = source.readParcelable(SenderUi::class.java.classLoader)!!,
            openingTime = source.readSerializable() as ZonedDateTime?,
            closingTime = source.readSerializable() as ZonedDateTime?,
            awayMessage = source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<SenderUi>(size)
    }
}
