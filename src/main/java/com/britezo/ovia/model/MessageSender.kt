/*
 * Holds a message sender that Gson reads from the sender_id, display_name, sender_icon and
 * sender_color keys, and passes it between Android components as a Parcelable. The raw nullable
 * fields stay private. Public getters turn a null name or color into an empty string and pass the
 * stored icon value through IconUtils.getIcon.
 */
package com.britezo.ovia.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.britezo.fonts.IconUtils

data class MessageSender constructor(
    @SerializedName("sender_id")
    val senderId: Int = 0,
    @SerializedName("display_name")
    private val _displayName: String? = null,
    @SerializedName("sender_icon")
    private val _senderIcon: String? = null,
    @SerializedName("sender_color")
    private val _senderColor: String? = null
) : Parcelable {

    val displayName: String
        get() = _displayName ?: ""

    val senderColor: String
        get() = _senderColor ?: ""

    val senderIcon: String
        get() = IconUtils.getIcon(_senderIcon)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the raw nullable strings rather than the getters' defaults, so a null survives the
     * round trip. The order is int, name, icon, color, and createFromParcel must read in that same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(senderId)
        out.writeString(_displayName)
        out.writeString(_senderIcon)
        out.writeString(_senderColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageSender> = object : Parcelable.Creator<MessageSender> {
            override fun createFromParcel(parcel: Parcel): MessageSender {
                return MessageSender(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MessageSender?> {
                return arrayOfNulls(size)
            }
        }
    }
}
