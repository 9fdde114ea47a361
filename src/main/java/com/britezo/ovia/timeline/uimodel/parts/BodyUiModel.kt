/*
 * Holds the display data for a timeline card body (text, link, author, image, video, carousel and
 * colour category) and moves it across a Parcel. The init block settles image dimensions from the
 * image URL, and the has and is helpers turn nullable strings into visibility checks.
 * writeToParcel and BodyCreator must keep one field order, because the reader passes values to the
 * constructor positionally. A constructor run from a parcel also runs init again.
 */
package com.britezo.ovia.timeline.uimodel.parts

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.CarouselItemModel
import com.britezo.ovia.timeline.uimodel.parseSizeFromUrl

@StabilityInferred(parameters = 0)
class BodyUiModel(
    val color: Int = 0,
    val text: String? = null,
    val textLink: String? = null,
    val textLinkContentDesc: String? = null,
    val authorImage: String? = null,
    val authorName: String? = null,
    val authorPrefix: String? = null,
    val videoUrl: String?,
    val videoSeries: String?,
    val imageUrl: String? = null,
    val imageContentDesc: String? = null,
    private val url: String?,
    val textLinkVisible: Boolean = false,
    var imageWidth: Int = 0,
    var imageHeight: Int = 0,
    val carouselItems: List<CarouselItemModel>? = null,
    val shouldDisplayCarousel: Boolean = false,
    val colorCategory: TimelineColorCategory
) : Parcelable {
    init {
        // Dimensions parsed from the image URL take precedence over the given ones
        if (!imageUrl.isNullOrEmpty()) {
            // parseSizeFromUrl returns a nullable pair, read as width then height. When it yields
            // null, the constructor arguments stay, so a URL without a size keeps the default
            // imageWidth = 0 and imageHeight = 0.
            val parsedValues = parseSizeFromUrl(imageUrl)
            if (parsedValues != null) {
                imageWidth = parsedValues.first
                imageHeight = parsedValues.second
            }
        }
    }

    fun hasAuthorName(): Boolean = !authorName.isNullOrEmpty()

    fun hasImageUrl(): Boolean = !imageUrl.isNullOrEmpty()

    fun hasVideoUrl() = !videoUrl.isNullOrEmpty()

    fun hasText() = !text.isNullOrEmpty()

    /**
     * True only when both strings are non-empty. For example, imageUrl = "" with any videoUrl
     * gives false.
     */
    fun hasImageAndVideo(): Boolean = hasImageUrl() && hasVideoUrl()

    fun isImageDisplayable(): Boolean {
        // An image is shown when the card also has a video or a link, or when
        // the image url contains "user_image"
        return imageUrl != null && (!videoUrl.isNullOrEmpty() ||
            !url.isNullOrEmpty() || imageUrl.contains("user_image"))
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format that BodyCreator reads back. Adding, removing or
     * reordering a write without the matching read shifts every later value. Booleans are written
     * as 1/0 ints.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(color)
            writeString(text)
            writeString(textLink)
            writeString(textLinkContentDesc)
            writeString(authorImage)
            writeString(authorName)
            writeString(authorPrefix)
            writeString(videoUrl)
            writeString(videoSeries)
            writeString(imageUrl)
            writeString(imageContentDesc)
            writeString(url)
            writeInt(if (textLinkVisible) 1 else 0)
            // The dimensions written are the values after init ran. On read, the constructor runs
            // init again, so a size parsed from imageUrl replaces the read values with the same
            // numbers.
            writeInt(imageWidth)
            writeInt(imageHeight)
            // A leading 0/1 marker keeps null apart from an empty list. Null writes only 0, while
            // an empty list writes 1 then size 0 and reads back as an empty list.
            if (carouselItems == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(carouselItems.size)
                carouselItems.forEach { item -> item.writeToParcel(this, flags) }
            }
            writeInt(if (shouldDisplayCarousel) 1 else 0)
            // The enum is stored by its constant name, so the reader's valueOf needs a constant
            // with that name and throws if none exists.
            writeString(colorCategory.name)
        }
    }

    /**
     * Compares every constructor field, including the private url and the mutable imageWidth and
     * imageHeight. carouselItems uses List equality, which depends on CarouselItemModel's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyUiModel) return false

        if (color != other.color) return false
        if (text != other.text) return false
        if (textLink != other.textLink) return false
        if (textLinkContentDesc != other.textLinkContentDesc) return false
        if (authorImage != other.authorImage) return false
        if (authorName != other.authorName) return false
        if (authorPrefix != other.authorPrefix) return false
        if (videoUrl != other.videoUrl) return false
        if (videoSeries != other.videoSeries) return false
        if (imageUrl != other.imageUrl) return false
        if (imageContentDesc != other.imageContentDesc) return false
        if (url != other.url) return false
        if (textLinkVisible != other.textLinkVisible) return false
        if (imageWidth != other.imageWidth) return false
        if (imageHeight != other.imageHeight) return false
        if (carouselItems != other.carouselItems) return false
        if (shouldDisplayCarousel != other.shouldDisplayCarousel) return false
        return colorCategory == other.colorCategory
    }

    /**
     * Combines the same fields as equals with the 31-multiplier pattern, with null counting as 0,
     * so objects that are equal under equals get equal hashes.
     */
    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (textLink?.hashCode() ?: 0)
        result = 31 * result + (textLinkContentDesc?.hashCode() ?: 0)
        result = 31 * result + (authorImage?.hashCode() ?: 0)
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + (authorPrefix?.hashCode() ?: 0)
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        result = 31 * result + (videoSeries?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (imageContentDesc?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + textLinkVisible.hashCode()
        result = 31 * result + imageWidth
        result = 31 * result + imageHeight
        result = 31 * result + (carouselItems?.hashCode() ?: 0)
        result = 31 * result + shouldDisplayCarousel.hashCode()
        result = 31 * result + colorCategory.hashCode()
        return result
    }

    override fun toString(): String {
        return "BodyUiModel(color=$color, text=$text, textLink=$textLink, " +
            "textLinkContentDesc=$textLinkContentDesc, authorImage=$authorImage, " +
            "authorName=$authorName, authorPrefix=$authorPrefix, videoUrl=$videoUrl, " +
            "videoSeries=$videoSeries, imageUrl=$imageUrl, imageContentDesc=$imageContentDesc, " +
            "url=$url, textLinkVisible=$textLinkVisible, imageWidth=$imageWidth, " +
            "imageHeight=$imageHeight, carouselItems=$carouselItems, " +
            "shouldDisplayCarousel=$shouldDisplayCarousel, colorCategory=$colorCategory)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BodyUiModel> = BodyCreator()
    }

    class BodyCreator : Parcelable.Creator<BodyUiModel> {
        override fun createFromParcel(parcel: Parcel): BodyUiModel =
            with(parcel) {
                // Arguments are positional and follow the constructor's parameter order, which
                // matches the write order. The private url is therefore filled by the eleventh
                // readString.
                BodyUiModel(
                    readInt(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readInt(),
                    readInt(),
                    if (readInt() == 0) {
                        null
                    } else {
                        // Reads the count, then builds each item in turn from the same parcel, so
                        // items come back in the order written. A count of 0 gives an empty list
                        // rather than null.
                        val carouselSize = readInt()
                        (0 until carouselSize).map {
                            CarouselItemModel.CREATOR.createFromParcel(parcel)
                        }
                    },
                    readInt() != 0,
                    TimelineColorCategory.valueOf(readString()!!)
                )
            }

        override fun newArray(size: Int): Array<BodyUiModel?> = arrayOfNulls(size)
    }
}
