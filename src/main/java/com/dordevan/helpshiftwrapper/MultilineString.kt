package com.dordevan.helpshiftwrapper

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

class MultilineString(
  val value: String
): Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(value)
  }

  companion object {

    @JvmField
    val CREATOR: Creator<MultilineString> = object : Creator<MultilineString> {
      override fun createFromParcel(parcel: Parcel) = MultilineString(
        value = parcel.readString()!!
      )

      override fun newArray(size: Int) = arrayOfNulls<MultilineString>(size)
    }
  }
}
