/*
 * Builds the pregnancy timeline header state by feeding TimelineUiModel items one at a time into
 * setData, which dispatches on the backend subtype. setData only overwrites the fields whose
 * subtype arrives, so callers use reset() between loads to avoid keeping stale values. Read-side
 * properties derive display values: a filtered avatar, a due date with fallbacks, and the extended
 * items in a fixed order. The injected preferences supply the fallback due date and are notified
 * when the timeline is empty.
 */
package com.dordevan.pregnancy.model

import android.os.Parcel
import android.os.Parcelable
import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.timeline.uimodel.TimelineItemModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.SubtypeLogger
import app.util.parseDateTime
import app.util.parseIsoDate
import app.util.parseLocalDateOrNull
import timber.log.Timber
import app.main.AppPreferences
import java.time.LocalDate
import java.time.LocalDateTime

class TimelineHeader(
    private val config: AppPreferences
) : TimelineItemModel {
    /**
     * These four optional cards are filled by subtypes 2057, 2059, 2062 and 2063. Only the
     * non-null ones appear in extendedHeaderItems.
     */
    private var babySize: ExtendedHeaderData? = null

    private var babyHand: ExtendedHeaderData? = null

    private var babyFoot: ExtendedHeaderData? = null

    private var babyWeekly: ExtendedHeaderData? = null

    /**
     * trimester, weeks and days stay 0 until their subtypes arrive.
     */
    var trimester = 0
        private set
    var weeks = 0
        private set
    var days = 0
        private set
    private var _dueDate: LocalDate? = null
    private var _avatar: String? = null

    /**
     * A null or empty value, or the string "false" in any letter case, gives "".
     */
    val avatar: String
        get() = _avatar.takeUnless { it.isNullOrEmpty() || "false".equals(it, true) } ?: ""

    var avatarTimestamp: String? = null
        private set

    var babyBirthDate: LocalDateTime? = null
        private set

    /**
     * Recomputed on every read and never null. The backend value is used first, then the locally
     * saved yyyy-MM-dd date, then today.
     */
    val dueDate: LocalDate
        get() {
            var dueDate = _dueDate
            if (dueDate == null) {
                Timber.d("Missing due date, defaulting to locally saved due date")
                val localDueDate = config.getLocalDueDate()
                dueDate =
                    localDueDate?.parseLocalDateOrNull("yyyy-MM-dd")
                        ?: LocalDate.now()
            }
            return dueDate
        }

    val extendedHeaderItems: List<ExtendedHeaderData>
        get() {
            // The order is always hand, foot, size, weekly, whatever order the items arrived in.
            // Four is the most this list can hold.
            val items: MutableList<ExtendedHeaderData> = ArrayList(4)
            babyHand?.let { items.add(it) }
            babyFoot?.let { items.add(it) }
            babySize?.let { items.add(it) }
            babyWeekly?.let { items.add(it) }
            return items
        }

    var shouldShowEmpty = false
        private set
    /**
     * True once subtype 517 has produced a parsed birth date.
     */
    val isPostpartum: Boolean
        get() = babyBirthDate != null

    /**
     * Returns every field to its initial value; config is left untouched.
     */
    fun reset() {
        babySize = null
        babyHand = null
        babyFoot = null
        babyWeekly = null
        trimester = 0
        weeks = 0
        days = 0
        _dueDate = null
        _avatar = null
        avatarTimestamp = null
        babyBirthDate = null
        shouldShowEmpty = false
    }

    /**
     * Each item sets one field, or two for the avatar subtypes. Items are applied in arrival
     * order, so a later item of the same subtype replaces an earlier one.
     */
    fun setData(dataItem: TimelineUiModel) {
        val backendFields: BackendFields = dataItem.backendFields
        when (backendFields.subType) {
            1030 -> weeks = dataItem.valueInt
            2008 -> trimester = dataItem.valueInt
            2009 -> days = dataItem.valueInt
            1060 -> _dueDate = dataItem.valueString.parseIsoDate()
            // 251 always overwrites the avatar, while 516 only fills an empty one. As a result, a
            // non-empty 251 value wins whichever of the two arrives first.
            251 -> {
                _avatar = dataItem.valueString
                avatarTimestamp = backendFields.timestamp
            }
            516 -> if (_avatar.isNullOrEmpty()) {
                _avatar = dataItem.valueString
                avatarTimestamp = backendFields.timestamp
            }
            // Arguments bind by position, so valueString goes into title, bodyTitle into text and
            // bodyCaption into imageUrl.
            2057 -> babySize = ExtendedHeaderData(
                backendFields.subType,
                dataItem.valueString,
                dataItem.bodyTitle,
                dataItem.bodyCaption,
            )
            2059 -> babyHand = ExtendedHeaderData(
                backendFields.subType,
                dataItem.valueString,
                dataItem.bodyTitle,
                dataItem.bodyCaption
            )
            2062 -> babyFoot = ExtendedHeaderData(
                backendFields.subType,
                dataItem.valueString,
                dataItem.bodyTitle,
                dataItem.bodyCaption
            )

            // Only the weekly card carries a url; the other cards leave it null.
            2063 -> babyWeekly = ExtendedHeaderData(
                backendFields.subType,
                dataItem.valueString,
                dataItem.bodyTitle,
                dataItem.bodyCaption,
                dataItem.url
            )
            // Sets the flag and calls config.onEmptyTimeline() again every time this subtype
            // arrives.
            161 -> {
                shouldShowEmpty = true
                config.onEmptyTimeline()
            }
            // The birth date is parsed with the pattern "yyyy-MM-dd HH:mm:ss".
            517 -> babyBirthDate = dataItem.valueString.parseDateTime("yyyy-MM-dd HH:mm:ss")
            else -> SubtypeLogger.logUnhandled(backendFields.subType)
        }
    }

    /**
     * A Parcelable card for the extended header. Every field except subtype may be null.
     */
    class ExtendedHeaderData(

        val subtype: Int,

        val title: String?,

        val text: String?,

        val imageUrl: String?,


        val url: String? = null,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the read order in createFromParcel, field for field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(subtype)
            parcel.writeString(title)
            parcel.writeString(text)
            parcel.writeString(imageUrl)
            parcel.writeString(url)
        }

        /**
         * Android looks up a Parcelable's creator through a static field named CREATOR, which this
         * named companion object provides.
         */
        companion object CREATOR : Parcelable.Creator<ExtendedHeaderData> {
            override fun createFromParcel(parcel: Parcel) =
                ExtendedHeaderData(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )

            override fun newArray(size: Int): Array<ExtendedHeaderData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
