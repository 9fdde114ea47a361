/*
 * Adds a share image, read by Moshi from the "sharemsg" field, to Article, and carries it through
 * Parcelable. The parcel constructor reads the Article fields in a fixed order and then the share
 * image. writeToParcel lets the parent write first and appends the share image, so both sides
 * agree that it comes last.
 */
package com.britezo.pregnancy.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.britezo.ovia.data.model.Article
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class InTheWombData : Article {
    @Json(name = "sharemsg")
    var shareImage: String? = null

    constructor()
    constructor(`in`: Parcel) : super(
        category = `in`.readInt(),
        category2 = `in`.readInt(),
        _id = `in`.readInt(),
        type = `in`.readInt(),
        text = `in`.readString(),
        value = `in`.readString(),
        image = `in`.readString(),
        url = `in`.readString(),
        videoUrl = `in`.readString(),
        videoSeries = `in`.readString(),
        ageCategoryTitle = `in`.readString(),
        topicCategoryTitle = `in`.readString()
    ) {
        // Read after every parent field, matching the write order below.
        shareImage = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(shareImage)
    }

    /**
     * Parcelable requires this CREATOR to rebuild instances and arrays.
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
