/*
 * Combines a timeline item's backend fields with display settings and optional header, body and
 * footer parts into one value that UI code reads through derived properties. It is mostly
 * read-only, but shareMessage, shareImage and colorCategory can be changed. Most derived values
 * come from the parts and fall back to null, false or an empty list when a part is absent, and the
 * has* checks also honour the forceHide flags. Items sort newest first, and equality and hashing
 * use only internalId. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.britezo.ovia.timeline.uimodel

import android.os.Parcel
import android.os.Parcelable
import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.data.model.timeline.Datable
import com.britezo.ovia.data.model.video.VideoPlayMilestones
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel
import com.britezo.ovia.utils.AppUtils
import java.io.Serializable
import java.util.Calendar

/**
 * The model serves as a unified representation combining data from the backend and locally calculated information.
 * It is utilized by UI components
 */
data class TimelineUiModel @JvmOverloads constructor(
    /** A unique identifier for the item */
    val internalId: Int,
    val backendFields: BackendFields,
    val id: Int = 0,
    val childId: Int = 0,
    /** Represents the type of timeline cell */
    val viewType: Int = 2104,
    /** Represents the type of user data */
    val userDataType: Int = -1,
    val userDataSubType: Int = -1,
    val color: Int = 0,
    val font: String? = null,
    val subtitle: String? = null,
    val url: String? = null,
    var shareMessage: String? = null,
    var shareImage: String? = null,
    /** The primary value */
    val valueObject: Any? = null,
    val alternativeValueObject: Any? = null,
    val videoPlayMilestones: VideoPlayMilestones? = null,
    /** Tracking list for visibility */
    val visibilityTracking: List<String> = ArrayList(),
    /** Tracking list for expanding image */
    val expandImageTracking: List<String> = ArrayList(),
    val isItemClickable: Boolean = false,
    val isImageClickable: Boolean = false,
    val isVideoAutoPlay: Boolean = false,
    val forceHideHeader: Boolean = false,
    val forceHideBody: Boolean = false,
    val forceHideFooter: Boolean = false,
    val headerUiModel: HeaderUiModel? = null,
    val bodyUiModel: BodyUiModel? = null,
    val footerUiModel: FooterUiModel? = null,
    val dateShortLabel: String = "",
    val adManagerAdId: Int = -1,
    val adUnit: String = "",
    var colorCategory: TimelineColorCategory = TimelineColorCategory.GENERAL,
) : Comparable<TimelineUiModel>, Parcelable, Datable {

    val bodyTitle
        get() = bodyUiModel?.text

    /**
     * Computed once on first access; because hashCode returns internalId, this is internalId as
     * decimal text, so 42 gives "42".
     */
    val uniqueId: String by lazy { this.hashCode().toString() }

    val bodyDetail: String?
        get() = bodyUiModel?.videoSeries

    val bodyDescription: String?
        get() = bodyUiModel?.videoUrl

    /**
     * Converted through AppUtils.toInteger on the first read and cached, so later reads skip the
     * conversion.
     */
    val valueInt: Int by lazy { AppUtils.toInteger(valueObject) }
    val alternativeValueInt: Int by lazy { AppUtils.toInteger(alternativeValueObject) }
    /**
     * A null value becomes an empty string and anything else becomes its toString text, cached
     * after the first read.
     */
    val valueString: String by lazy { valueObject.toDisplayString() }

    val isBodyHighlighted: Boolean
        get() = bodyUiModel?.hasVideoUrl() ?: false

    val isFooterEnabled: Boolean
        get() = footerUiModel?.shouldAnimateCta() ?: false

    /**
     * -1 is the constructor default, so any other value counts as set.
     */
    val hasUserDataType: Boolean
        get() = userDataType != -1

    /**
     * Falls back to an empty list when there is no footer, so callers can iterate without a null
     * check.
     */
    val footerItems
        get() = footerUiModel?.actions ?: emptyList()

    /**
     * Prefers a non-empty header title; an empty or missing title falls back to the body text,
     * which may itself be null.
     */
    val nonEmptyTitle: String? by lazy {
        headerUiModel?.title?.takeIf { it.isNotEmpty() } ?: bodyUiModel?.text
    }

    /**
     * A part counts as present only when it exists and its forceHide flag is off; the header and
     * footer checks below follow the same rule.
     */
    val hasBody: Boolean
        get() = bodyUiModel != null && !forceHideBody

    val hasFooter: Boolean
        get() = footerUiModel != null && !forceHideFooter

    val hasHeader: Boolean
        get() = headerUiModel != null && !forceHideHeader

    val title
        get() = headerUiModel?.title

    val headerText
        get() = headerUiModel?.category

    val bodyCaption
        get() = bodyUiModel?.imageUrl

    val bodyLabel
        get() = bodyUiModel?.imageContentDesc

    /**
     * Satisfies Datable by delegating to backendFields.
     */
    override val dateCalendar: Calendar
        get() = backendFields.dateCalendar

    /**
     * Rebuilds an item in the order writeToParcel writes it. The first eight values are
     * positional, and colorCategory comes next because it is written right after color. Missing
     * BackendFields become empty fields, missing lists or strings become empty, and an unknown
     * category string falls back to GENERAL.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable<BackendFields?>(BackendFields::class.java.classLoader) ?: BackendFields.emptyBackendFields(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        colorCategory = TimelineColorCategory.from(parcel.readString()) ?: TimelineColorCategory.GENERAL,
        font = parcel.readString(),
        subtitle = parcel.readString(),
        url = parcel.readString(),
        shareMessage = parcel.readString(),
        shareImage = parcel.readString(),
        valueObject = parcel.readSerializable(),
        alternativeValueObject = parcel.readSerializable(),
        videoPlayMilestones = parcel.readParcelable(VideoPlayMilestones::class.java.classLoader),
        visibilityTracking = parcel.createStringArrayList() ?: emptyList(),
        expandImageTracking = parcel.createStringArrayList() ?: emptyList(),
        isItemClickable = parcel.readByte() != 0.toByte(),
        isImageClickable = parcel.readByte() != 0.toByte(),
        isVideoAutoPlay = parcel.readByte() != 0.toByte(),
        forceHideHeader = parcel.readByte() != 0.toByte(),
        forceHideBody = parcel.readByte() != 0.toByte(),
        forceHideFooter = parcel.readByte() != 0.toByte(),
        headerUiModel = parcel.readParcelable(HeaderUiModel::class.java.classLoader),
        bodyUiModel = parcel.readParcelable(BodyUiModel::class.java.classLoader),
        footerUiModel = parcel.readParcelable(FooterUiModel::class.java.classLoader),
        dateShortLabel = parcel.readString() ?: "",
        adManagerAdId = parcel.readInt(),
        adUnit = parcel.readString() ?: "",
    )


    /**
     * Sorts newest first, since the other item's date is compared to this one's and a later date
     * therefore sorts earlier. Equal dates fall back to ascending pId: pIds 3 and 7 give -4,
     * putting 3 before 7.
     */
    override fun compareTo(other: TimelineUiModel): Int {
        val res = other.backendFields.date.compareTo(backendFields.date)
        return if (res == 0) {
            backendFields.pId - other.backendFields.pId
        } else res
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality uses only internalId and ignores every other field, which overrides the data class
     * default; this matches hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val timelineItem = other as TimelineUiModel?
        return internalId == timelineItem!!.internalId
    }

    /**
     * Returns internalId itself, so hash-based collections agree with equals.
     */
    override fun hashCode(): Int {
        return internalId
    }

    companion object {
        /**
         * Turns a nullable value into display text, with null shown as an empty string.
         */
        private fun Any?.toDisplayString(): String = when (this) {
            null -> ""
            is String -> this
            else -> this.toString()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<TimelineUiModel> {
            override fun createFromParcel(parcel: Parcel): TimelineUiModel {
                return TimelineUiModel(parcel)
            }

            override fun newArray(size: Int): Array<TimelineUiModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so any new field needs the
     * same position on both sides. Booleans are written as bytes of 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(internalId)
        parcel.writeParcelable(backendFields, flags)
        parcel.writeInt(id)
        parcel.writeInt(childId)
        parcel.writeInt(viewType)
        parcel.writeInt(userDataType)
        parcel.writeInt(userDataSubType)
        parcel.writeInt(color)
        // Written as its category string and read back through TimelineColorCategory.from.
        parcel.writeString(colorCategory.category)
        parcel.writeString(font)
        parcel.writeString(subtitle)
        parcel.writeString(url)
        parcel.writeString(shareMessage)
        parcel.writeString(shareImage)
        // valueObject and alternativeValueObject must be null or Serializable, because the cast
        // throws otherwise.
        parcel.writeSerializable(valueObject as Serializable?)
        parcel.writeSerializable(alternativeValueObject as Serializable?)
        parcel.writeParcelable(videoPlayMilestones, flags)
        parcel.writeStringList(visibilityTracking)
        parcel.writeStringList(expandImageTracking)
        parcel.writeByte(if (isItemClickable) 1 else 0)
        parcel.writeByte(if (isImageClickable) 1 else 0)
        parcel.writeByte(if (isVideoAutoPlay) 1 else 0)
        parcel.writeByte(if (forceHideHeader) 1 else 0)
        parcel.writeByte(if (forceHideBody) 1 else 0)
        parcel.writeByte(if (forceHideFooter) 1 else 0)
        parcel.writeParcelable(headerUiModel, flags)
        parcel.writeParcelable(bodyUiModel, flags)
        parcel.writeParcelable(footerUiModel, flags)
        parcel.writeString(dateShortLabel)
        parcel.writeInt(adManagerAdId)
        parcel.writeString(adUnit)
    }
}
