package com.britezo.pregnancy.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.britezo.ovia.data.model.Article
import serialization.JsonKey

@Keep
class InTheWombData : Article {
    @JsonKey("sharemsg")
    var shareImage: String? = null

    constructor()
    /**
     * Must read in the same order writeToParcel writes: superclass fields first, then shareImage.
     */
    constructor(`in`: Parcel) : super(`in`) {
        shareImage = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(shareImage)
    }

    /**
     * Named CREATOR so Parcelable finds the static CREATOR field it requires.
     */
    companion object CREATOR : Parcelable.Creator<InTheWombData> {
        override fun createFromParcel(parcel: Parcel): InTheWombData {
            return InTheWombData(parcel)
        }

        override fun newArray(size: Int): Array<InTheWombData?> {
            return arrayOfNulls(size)
        }
    }
}
