package com.britezo.ovia.ui.activity.licenses

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
@Keep
/**
 * Represents the license attributes of a third-party open-source library module
 *
 * [moduleName] The name of the library module
 * [moduleLicenses] List of licenses that define legal and intellectual property rights of the library
 */
data class Dependency(
    val moduleName: String,
    val moduleLicenses: List<ModuleLicense>
) : Parcelable {
    /**
     * This reads in the same order writeToParcel writes: name, license count, then each license. A
     * null name in the parcel throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let { size ->
            ArrayList<ModuleLicense>(size).apply {
                repeat(size) {
                    add(ModuleLicense.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleName)
        // The count comes before the licenses so that the reading constructor knows how many
        // entries to read.
        parcel.writeInt(moduleLicenses.size)
        moduleLicenses.forEach { license ->
            license.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Dependency> {
        override fun createFromParcel(parcel: Parcel): Dependency {
            return Dependency(parcel)
        }

        override fun newArray(size: Int): Array<Dependency?> {
            return arrayOfNulls(size)
        }
    }
}
