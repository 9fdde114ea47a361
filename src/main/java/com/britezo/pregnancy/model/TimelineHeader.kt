/*
 * Builds the header shown above a timeline from individual timeline entries. Each setData call
 * reads one entry's subtype and stores its value in the matching field, so the header is filled by
 * feeding it every entry of a response in turn. Both the newer TimelineUiModel entries and the
 * older Timeline entries go through one private setData. reset clears what the entries set, so the
 * same instance can be refilled. Subtype 161 also notifies the AppConfig through onEmptyTimeline,
 * and the baby picture cards are Parcelable ExtendedHeaderData objects.
 */
package com.britezo.pregnancy.model

import android.os.Parcel
import android.os.Parcelable

import com.britezo.ovia.model.Timeline
import com.britezo.ovia.model.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineItemModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.SubtypeLogger
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.model.TimelineHeader.ExtendedHeaderData as HeaderData
import com.dordevan.pregnancy.model.onEmptyTimeline

import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Date

import app.util.parseDateTime
import app.util.parseIsoDate
import app.util.toCalendar

class TimelineHeader(private val config: AppConfig) : TimelineItemModel, TimelineModel {
    /** The older timeline screen makes its header with the application's preferences. */
    constructor() : this(PregnancyApplication.getApplication().preferences)

    /** The older timeline's filter label; reset keeps it, the screen sets it from the picked filter. */
    var filterText: String? = null

    /**
     * Trimester, weeks and days stay 0 until their subtypes arrive, and return to 0 on reset.
     */
    var trimester: Int = 0
        private set
    var weeks: Int = 0
        private set
    var days: Int = 0
        private set

    var dueDate: LocalDate? = null
        /**
         * Renamed on the JVM so this getter does not clash with getDueDate(), which returns a
         * Date; the same applies to the birth date getter.
         */
        @JvmName("getDueLocalDate") get
        private set
    private var _avatar: String? = null
    var avatarTimestamp: String? = null
        private set

    var shouldShowEmpty: Boolean = false
        private set

    var babyBirthDate: LocalDateTime? = null
        @JvmName("getBabyBirthLocalDateTime") get
        private set
    // The baby's pictures are the live header's ExtendedHeaderData, which the header action
    // listener and BabyInfoFragment take.
    var babySize: HeaderData? = null
        private set
    var babyHand: HeaderData? = null
        private set
    private var babyFoot: HeaderData? = null
    private var babyWeekly: HeaderData? = null

    /** The older timeline's due date and birth date as java.util.Date (null when not set). */
    fun getDueDate(): Date? = dueDate?.toCalendar()?.time
    fun getBabyBirthDate(): Date? = babyBirthDate?.toCalendar()?.time

    /**
     * Gives an empty string when the stored value is null, empty or "false" in any letter case, so
     * "FALSE" also gives ""; otherwise it returns the stored text.
     */
    val avatar: String
        get() = if (_avatar.isNullOrEmpty() || _avatar.equals("false", ignoreCase = true)) {
            ""
        } else {
            _avatar!!
        }

    /**
     * Lists the hand, foot, size and weekly cards in that order, skipping any not yet received.
     */
    val extendedHeaderItems: List<HeaderData>
        get() = listOfNotNull(babyHand, babyFoot, babySize, babyWeekly)

    /**
     * True only once a birth date entry has been read.
     */
    fun isPostpartum() = babyBirthDate != null

    fun reset() {
        babySize = null
        babyHand = null
        babyFoot = null
        babyWeekly = null
        trimester = 0
        weeks = 0
        days = 0
        dueDate = null
        _avatar = null
        avatarTimestamp = null
        babyBirthDate = null
        shouldShowEmpty = false
    }

    fun setData(dataItem: TimelineUiModel) = setData(dataItem.backendFields.subType,
        dataItem.backendFields.timestamp, dataItem.valueString, dataItem.valueInt,
        dataItem.bodyTitle, dataItem.bodyCaption, dataItem.url)

    /** The older timeline's entries: the same fields, as the older model names them. */
    fun setData(timeline: Timeline) = setData(timeline.subtype, timeline.timestamp,
        timeline.stringValue, timeline.integerValue, timeline.text, timeline.image, timeline.url)

    /**
     * The value string is read differently per subtype: an ISO date for 1060, "yyyy-MM-dd
     * HH:mm:ss" for 517, and the card title for the picture subtypes. intValue only feeds weeks,
     * trimester and days, and unknown subtypes are only logged.
     */
    private fun setData(subType: Int, timestamp: String?, value: String, intValue: Int,
                        text: String?, imageUrl: String?, url: String?) {
        when (subType) {
            1030 ->
                weeks = intValue
            1060 ->
                dueDate = value.parseIsoDate()
            2008 ->
                trimester = intValue
            2009 ->
                days = intValue
            516 -> {
                // Keep the first avatar returned by the timeline
                if (_avatar?.isNotEmpty() != true) {
                    _avatar = value
                    avatarTimestamp = timestamp
                }
            }
            // Unlike 516, this always replaces the avatar, so it wins whichever order the two
            // entries arrive in. Once it is set to a non-empty value, a later 516 will not replace
            // it.
            251 -> {
                _avatar = value
                avatarTimestamp = timestamp
            }
            // Sets the empty flag and notifies the config; no other header field changes.
            161 -> {
                shouldShowEmpty = true
                config.onEmptyTimeline()
            }
            517 ->
                babyBirthDate = value.parseDateTime("yyyy-MM-dd HH:mm:ss")
            2057 ->
                babySize = HeaderData(
                    subType,
                    value,
                    text,
                    imageUrl,
                )
            2059 ->
                babyHand = HeaderData(
                    subType,
                    value,
                    text,
                    imageUrl,
                )
            2062 ->
                babyFoot = HeaderData(
                    subType,
                    value,
                    text,
                    imageUrl,
                )
            // Only the weekly card keeps the entry's url; the other cards take the default null.
            2063 ->
                babyWeekly = HeaderData(
                    subType,
                    value,
                    text,
                    imageUrl,
                    url
                )
            else ->
                SubtypeLogger.logUnhandled(subType)
        }
    }

    class ExtendedHeaderData(
        val subtype: Int,
        val title: String?,
        val text: String?,
        val imageUrl: String?,
        val url: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here must match the read order in createFromParcel; url is written even
         * when it is null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(subtype)
            dest.writeString(title)
            dest.writeString(text)
            dest.writeString(imageUrl)
            dest.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<ExtendedHeaderData> {
            override fun createFromParcel(parcel: Parcel): ExtendedHeaderData {
                return ExtendedHeaderData(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ExtendedHeaderData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
