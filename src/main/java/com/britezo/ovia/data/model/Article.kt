/*
 * Article is an article record that Moshi reads from JSON and that Android can pass through a
 * Parcel. Each constructor parameter maps to a JSON key through @Json. writeToParcel writes the
 * twelve fields in a fixed order, and CREATOR reads them back in that same order. The class also
 * serves as a SearchResult, using _id as the id and text as the name.
 */
package com.britezo.ovia.data.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Article(
    @Json(name = "category")
    open val category: Int = 0,
    @Json(name = "category2")
    open val category2: Int = 0,
    @Json(name = "id")
    open val _id: Int = 0,
    @Json(name = "type")
    open val type: Int = 0,
    @Json(name = "text")
    open var text: String? = null,
    @Json(name = "value")
    open var value: String? = null,
    @Json(name = "image")
    open var image: String? = null,
    @Json(name = "url")
    open var url: String? = null,
    @Json(name = "video")
    open val videoUrl: String? = null,
    @Json(name = "video_series")
    open val videoSeries: String? = null,
    @Json(name = "ageCategoryTitle")
    open var ageCategoryTitle: String? = null,
    @Json(name = "topicCategoryTitle")
    open var topicCategoryTitle: String? = null
) : Parcelable, SearchResult {

    // SearchResult is a Java interface, so its getters are overridden as functions.
    override fun getId(): Int = _id

    /**
     * Returns text, so an article without text has a null name.
     */
    override fun getName(): String? = text

    /**
     * Parsed again on every read. A null or empty video string gives null, so "" never becomes an
     * empty Uri.
     */
    @Json(ignore = true)
    val encodedVideoUri: Uri? get() = videoUrl?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }

    /**
     * Writes four ints and then eight strings. createFromParcel must read them in exactly this
     * order, or values shift into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category)
        parcel.writeInt(category2)
        parcel.writeInt(_id)
        parcel.writeInt(type)
        parcel.writeString(text)
        parcel.writeString(value)
        parcel.writeString(image)
        parcel.writeString(url)
        parcel.writeString(videoUrl)
        parcel.writeString(videoSeries)
        parcel.writeString(ageCategoryTitle)
        parcel.writeString(topicCategoryTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find the creator for Article. It always builds a plain Article,
     * even when the parcelled object was a subclass of this open class.
     */
    companion object CREATOR : Parcelable.Creator<Article> {
        override fun createFromParcel(parcel: Parcel): Article {
            return Article(
                category = parcel.readInt(),
                category2 = parcel.readInt(),
                _id = parcel.readInt(),
                type = parcel.readInt(),
                text = parcel.readString(),
                value = parcel.readString(),
                image = parcel.readString(),
                url = parcel.readString(),
                videoUrl = parcel.readString(),
                videoSeries = parcel.readString(),
                ageCategoryTitle = parcel.readString(),
                topicCategoryTitle = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Article?> {
            // Parcel fills the slots afterwards, so they start as nulls.
            return arrayOfNulls(size)
        }
    }
}
