package com.britezo.pregnancy.model

import android.os.Parcel
import android.os.Parcelable

import com.britezo.ovia.timeline.uimodel.TimelineItem
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.ErrorLogger
import com.britezo.pregnancy.application.AppConfig

import java.time.LocalDate
import java.time.LocalDateTime

import dateutils.DateUtils

/**
 * Fields build up across setData calls. Call reset before feeding a new set of items so that old
 * values do not remain.
 */
class TimelineHeader(private val config: AppConfig) : TimelineItem {
    var trimester: Int = 0
        private set
    var weeks: Int = 0
        private set
    var days: Int = 0
        private set

    var dueDate: LocalDate? = null
        private set
    private var _avatar: String? = null
    var avatarTimestamp: String? = null
        private set

    var shouldShowEmpty: Boolean = false
        private set

    var babyBirthDate: LocalDateTime? = null
        private set
    private var babySize: ExtendedHeaderData? = null
    private var babyHand: ExtendedHeaderData? = null
    private var babyFoot: ExtendedHeaderData? = null
    private var babyWeekly: ExtendedHeaderData? = null

    /**
     * Null, empty and "false" in any case all become "", so callers only need to check for an
     * empty string.
     */
    val avatar: String
        get() = if (_avatar.isNullOrEmpty() || _avatar.equals("false", ignoreCase = true)) {
            ""
        } else {
            _avatar!!
        }

    /**
     * The order is always hand, foot, size, weekly, and absent entries are skipped.
     */
    val extendedHeaderItems: List<ExtendedHeaderData>
        get() = listOfNotNull(babyHand, babyFoot, babySize, babyWeekly)

    /**
     * Any parsed birth date counts as postpartum, whatever the due date.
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

    fun setData(dataItem: TimelineUiModel) {
        val backendFields = dataItem.backendFields
        when (backendFields.subType) {
            1030 ->
                weeks = dataItem.intValue
            1060 ->
                dueDate = DateUtils.parseDate(dataItem.value)
            2008 ->
                trimester = dataItem.intValue
            2009 ->
                days = dataItem.intValue
            516 -> {
                // Keep the first avatar returned by the timeline
                if (_avatar?.isNotEmpty() != true) {
                    _avatar = dataItem.value
                    avatarTimestamp = backendFields.timestamp
                }
            }
            251 -> {
                _avatar = dataItem.value
                avatarTimestamp = backendFields.timestamp
            }
            161 -> {
                shouldShowEmpty = true
                // This also changes the shared config, which reset does not undo.
                config.showEmptyState()
            }
            517 ->
                babyBirthDate = DateUtils.parseDateTime(
                    dataItem.value, "yyyy-MM-dd HH:mm:ss"
                )
            2057 ->
                babySize = ExtendedHeaderData(
                    backendFields.subType,
                    dataItem.value,
                    dataItem.text,
                    dataItem.imageUrl,
                )
            2059 ->
                babyHand = ExtendedHeaderData(
                    backendFields.subType,
                    dataItem.value,
                    dataItem.text,
                    dataItem.imageUrl,
                )
            2062 ->
                babyFoot = ExtendedHeaderData(
                    backendFields.subType,
                    dataItem.value,
                    dataItem.text,
                    dataItem.imageUrl,
                )
            // Only the weekly entry carries a url, and the others leave it null.
            2063 ->
                babyWeekly = ExtendedHeaderData(
                    backendFields.subType,
                    dataItem.value,
                    dataItem.text,
                    dataItem.imageUrl,
                    dataItem.url
                )
            else ->
                ErrorLogger.log(backendFields.subType)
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
         * The write order must match the read order in createFromParcel exactly, or the fields
         * shift.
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
                // The arguments follow writeToParcel's order, with url last.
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
