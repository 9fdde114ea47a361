/*
 * Carries a nickname's two packed colour values, an icon int and a name, and parcels them by hand.
 * The unsigned values are written as signed longs and converted back on read, which keeps all 64
 * bits, so the restored Colors match. CommunityUi calls createFromParcel in the middle of its own
 * parcel, so the field order here decides where that parcel's next field starts.
 */
package com.dordevan.community.data.model.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.graphics.Color

@StabilityInferred(parameters = 1)
class NicknameUi(
  primaryColorValue: ULong,
  secondaryColorValue: ULong,
  val icon: Int,
  val name: String,
) : Parcelable {

  private val primaryColorValue: ULong = primaryColorValue
  private val secondaryColorValue: ULong = secondaryColorValue

  /**
   * Color takes the packed unsigned value directly, so it gets the same packed bits as the
   * unsigned value.
   */
  val primaryColor = Color(primaryColorValue)
  val secondaryColor = Color(secondaryColorValue)
  /**
   * Always returns the same colour as primaryColor.
   */
  val iconColor: Color get() = primaryColor

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // toLong keeps the bits unchanged, so a value above Long.MAX_VALUE is written as a negative
    // long and toULong restores it.
    parcel.writeLong(primaryColorValue.toLong())
    parcel.writeLong(secondaryColorValue.toLong())
    parcel.writeInt(icon)
    parcel.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NicknameUi> {
    override fun createFromParcel(parcel: Parcel): NicknameUi {
      return NicknameUi(
        primaryColorValue = parcel.readLong().toULong(),
        secondaryColorValue = parcel.readLong().toULong(),
        icon = parcel.readInt(),
        name = parcel.readString()!!
      )
    }

    override fun newArray(size: Int): Array<NicknameUi?> {
      return arrayOfNulls(size)
    }
  }
}
