/*
 * Names the three kinds of message sender, ties each one to the string the server sends for it,
 * and gives each the theme attributes that color its chat bubbles, title and icon. Moshi maps JSON
 * strings to constants through the @Json names, while Parcel transport uses the constant name
 * instead. Each constant supplies its own attribute for every abstract getter; only the user icon
 * background is shared by all.
 */
package com.dordevan.coaching.data.model

import com.britezo.pregnancy.R
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AttrRes
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Keep stops code shrinking from renaming or removing the constants, which valueOf and Moshi's
 * reflective enum handling look up by name; generateAdapter set to false leaves JSON to Moshi's
 * built-in enum adapter.
 */
@Keep
@JsonClass(generateAdapter = false)
enum class SenderCategory(
    val category: String
) : Parcelable {
    @Json(name = "ovia-coach")
    COACH(category = "ovia-coach") {
        @AttrRes
        override fun getSenderBubbleBackgroundColorAttr() = R.attr.coachSenderBubbleBackground

        @AttrRes
        override fun getSenderBubbleTextColorAttr() = R.attr.coachSenderBubbleText

        @AttrRes
        override fun getSenderTitleColorAttr() = R.attr.coachSenderTitle

        @AttrRes
        override fun getSenderIconColorAttr() = R.attr.coachSenderIcon

        @AttrRes
        override fun getSenderIconBackgroundColorAttr() = R.attr.coachSenderIconBackground

        @AttrRes
        override fun getUserBubbleTextColorAttr() = R.attr.coachUserBubbleText

        @AttrRes
        override fun getUserBubbleBackgroundColorAttr() = R.attr.coachUserBubbleBackground
    },

    @Json(name = "care-manager")
    CARE_MANAGER(category = "care-manager") {
        @AttrRes
        override fun getSenderBubbleBackgroundColorAttr() = R.attr.careManagerSenderBubbleBackground

        @AttrRes
        override fun getSenderBubbleTextColorAttr() = R.attr.careManagerSenderBubbleText

        @AttrRes
        override fun getSenderTitleColorAttr() = R.attr.careManagerSenderTitle

        @AttrRes
        override fun getSenderIconColorAttr() = R.attr.careManagerSenderIconColor

        @AttrRes
        override fun getSenderIconBackgroundColorAttr() = R.attr.careManagerSenderIconBackground

        @AttrRes
        override fun getUserBubbleTextColorAttr() = R.attr.careManagerUserBubbleText

        @AttrRes
        override fun getUserBubbleBackgroundColorAttr() = R.attr.careManagerUserBubbleBackground
    },

    @Json(name = "care-advocate")
    CARE_ADVOCATE(category = "care-advocate") {
        @AttrRes
        override fun getSenderBubbleBackgroundColorAttr() = R.attr.careAdvocateSenderBubbleBackground

        @AttrRes
        override fun getSenderBubbleTextColorAttr() = R.attr.careAdvocateSenderBubbleText

        @AttrRes
        override fun getSenderTitleColorAttr() = R.attr.careAdvocateSenderTitle

        @AttrRes
        override fun getSenderIconColorAttr() = R.attr.careAdvocateSenderIconColor

        @AttrRes
        override fun getSenderIconBackgroundColorAttr() = R.attr.careAdvocateSenderIconBackground

        @AttrRes
        override fun getUserBubbleTextColorAttr() = R.attr.careAdvocateUserBubbleText

        @AttrRes
        override fun getUserBubbleBackgroundColorAttr() = R.attr.careAdvocateUserBubbleBackground
    };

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
     * Not abstract, because every category returns the same attribute for the user's icon
     * background.
     */
    @AttrRes
    fun getUserIconBackgroundColorAttr(): Int = R.attr.userIconBackground

    override fun describeContents(): Int = 0

    /**
     * Writes the constant name, such as CARE_MANAGER, rather than the category string, because
     * createFromParcel reads it back with valueOf, which accepts only constant names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    @Suppress("UNUSED")
    companion object CREATOR : Parcelable.Creator<SenderCategory> {
        /**
         * A missing string fails the !! check, and a name that matches no constant makes valueOf
         * throw IllegalArgumentException.
         */
        override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<SenderCategory>(size)
    }
}
