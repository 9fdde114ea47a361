package com.dordevan.coaching.data.model

import com.britezo.pregnancy.R.attr as ColorRes
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AttrRes
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = false)
enum class SenderCategory(
    val category: String
) : Parcelable {
    @Json(name = "ovia-coach")
    COACH(category = "ovia-coach") {
        @AttrRes
        override fun getSenderBubbleBackgroundColorAttr() = ColorRes.coachSenderBubbleBackground

        @AttrRes
        override fun getSenderBubbleTextColorAttr() = ColorRes.coachSenderBubbleText

        @AttrRes
        override fun getSenderTitleColorAttr() = ColorRes.coachSenderTitle

        @AttrRes
        override fun getSenderIconColorAttr() = ColorRes.coachSenderIcon

        @AttrRes
        override fun getSenderIconBackgroundColorAttr() = ColorRes.coachSenderIconBackground

        @AttrRes
        override fun getUserBubbleTextColorAttr() = ColorRes.coachUserBubbleText

        @AttrRes
        override fun getUserBubbleBackgroundColorAttr() = ColorRes.coachUserBubbleBackground
    },

    @Json(name = "care-manager")
    CARE_MANAGER(category = "care-manager") {
        @AttrRes
        override fun getSenderBubbleBackgroundColorAttr() = ColorRes.careManagerSenderBubbleBackground

        @AttrRes
        override fun getSenderBubbleTextColorAttr() = ColorRes.careManagerSenderBubbleText

        @AttrRes
        override fun getSenderTitleColorAttr() = ColorRes.careManagerSenderTitle

        @AttrRes
        override fun getSenderIconColorAttr() = ColorRes.careManagerSenderIconColor

        @AttrRes
        override fun getSenderIconBackgroundColorAttr() = ColorRes.careManagerSenderIconBackground

        @AttrRes
        override fun getUserBubbleTextColorAttr() = ColorRes.careManagerUserBubbleText

        @AttrRes
        override fun getUserBubbleBackgroundColorAttr() = ColorRes.careManagerUserBubbleBackground
    },

    @Json(name = "care-advocate")
    CARE_ADVOCATE(category = "care-advocate") {
        @AttrRes
        override fun getSenderBubbleBackgroundColorAttr() = ColorRes.careAdvocateSenderBubbleBackground

        @AttrRes
        override fun getSenderBubbleTextColorAttr() = ColorRes.careAdvocateSenderBubbleText

        @AttrRes
        override fun getSenderTitleColorAttr() = ColorRes.careAdvocateSenderTitle

        @AttrRes
        override fun getSenderIconColorAttr() = ColorRes.careAdvocateSenderIconColor

        @AttrRes
        override fun getSenderIconBackgroundColorAttr() = ColorRes.careAdvocateSenderIconBackground

        @AttrRes
        override fun getUserBubbleTextColorAttr() = ColorRes.careAdvocateUserBubbleText

        @AttrRes
        override fun getUserBubbleBackgroundColorAttr() = ColorRes.careAdvocateUserBubbleBackground
    };

    /**
     * Each constant must supply every attribute below. They are theme attribute ids, so they must
     * be resolved against a theme rather than used as colors.
     */
    @AttrRes
    abstract fun getSenderBubbleTextColorAttr(): Int

    @AttrRes
    abstract fun getSenderBubbleBackgroundColorAttr(): Int

    @AttrRes
    abstract fun getSenderTitleColorAttr(): Int

    @AttrRes
    abstract fun getSenderIconColorAttr(): Int

    @AttrRes
    abstract fun getSenderIconBackgroundColorAttr(): Int

    @AttrRes
    abstract fun getUserBubbleTextColorAttr(): Int

    @AttrRes
    abstract fun getUserBubbleBackgroundColorAttr(): Int

    /**
     * This is the same for every category, so it is not overridden per constant.
     */
    @AttrRes
    fun getUserIconBackgroundColorAttr(): Int = ColorRes.userIconBackground

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The constant name is written, not the category string. createFromParcel reverses this
        // with valueOf, so an unmatched name throws IllegalArgumentException.
        dest.writeString(name)
    }

    @Suppress("UNUSED")
    companion object CREATOR : Parcelable.Creator<SenderCategory> {
        /**
         * The !! throws if the parcel holds a null string at this position.
         */
        override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<SenderCategory>(size)
    }
}
