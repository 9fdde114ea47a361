/*
 * Holds one license entry as a nullable license text and a required URL. Moshi builds it from
 * JSON, and it can pass between Android components as a Parcelable because the parcel constructor
 * reads the two strings in the order writeToParcel writes them.
 */
package com.britezo.ovia.ui.activity.licenses

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ModuleLicense(
    val moduleLicense: String?,
    val moduleLicenseUrl: String
) : Parcelable {
    /**
     * The URL is read with !!, so a parcel whose second string is null throws instead of yielding
     * an instance.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleLicense)
        parcel.writeString(moduleLicenseUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleLicense> {
        override fun createFromParcel(parcel: Parcel): ModuleLicense {
            return ModuleLicense(parcel)
        }

        override fun newArray(size: Int): Array<ModuleLicense?> {
            return arrayOfNulls(size)
        }
    }
}
