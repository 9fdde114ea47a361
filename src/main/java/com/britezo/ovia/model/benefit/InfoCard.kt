/*
 * Holds an image URL with an optional header and body, and flattens them into an Android Parcel.
 * writeToParcel and createFromParcel must use the same field order.
 */
package com.britezo.ovia.model.benefit

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class InfoCard(
    val imageUrl: String,
    val header: String?,
    val body: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imageUrl)
        out.writeString(header)
        out.writeString(body)
    }

    class Creator : Parcelable.Creator<InfoCard> {
        override fun createFromParcel(parcel: Parcel): InfoCard {
            // imageUrl is forced non-null, so a parcel holding null there throws, while header and
            // body may come back null.
            return InfoCard(parcel.readString()!!, parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<InfoCard?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InfoCard> = Creator()
    }
}
