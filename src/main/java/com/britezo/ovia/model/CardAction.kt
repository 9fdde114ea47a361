/*
 * Describes one action button on a timeline card, with its title, deeplink, icon, colors and
 * favorite or comment state. Moshi fills it from JSON through a generated adapter, and create
 * builds it locally from an action name. Nullable backing fields mirror the JSON, and the non-null
 * title, deeplink and icon accessors turn missing values into empty strings. getColorOrDefault
 * takes the tint from a TimelineColorCategory when one is set, and otherwise from the two JSON
 * color strings. Parceling is written by hand, so writeToParcel and CREATOR must keep the same
 * field order.
 */
package com.britezo.ovia.model

import android.content.Context
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.dordevan.branding.theme.icons.IconSet
import com.britezo.ovia.domain.extensions.truncate
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.ui.utils.OviaColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.britezo.pregnancy.R

@JsonClass(generateAdapter = true)
data class CardAction @JvmOverloads constructor(
    @Json(name = "title") var _title: String? = null,
    @Json(name = "deeplink") var _deeplink: String? = null,
    @Json(name = "icon") val _icon: String? = null,
    @Json(name = "color") val color1String: String? = null,
    @Json(name = "color2") val color2String: String? = null,
    @Json(name = "user_favorite") var favoriteTimestamp: String? = null,
    @Json(name = "has_comments") var hasComments: Boolean = false,
    var colorCategory: TimelineColorCategory? = null
) : Parcelable, Comparable<Any> {

    /**
     * The color is parsed once, on first access, and is left out of JSON.
     */
    @Json(ignore = true)
    val color1: OviaColor by lazy { OviaColor(color1String) }

    @Json(ignore = true)
    val color2: OviaColor by lazy { OviaColor(color2String) }

    /**
     * A null or empty timestamp both mean the action is not a favorite.
     */
    @Json(ignore = true)
    val isFavorite: Boolean
        get() = !favoriteTimestamp.isNullOrEmpty()

    @Json(ignore = true)
    var title: String
        get() = _title ?: ""
        set(value) {
            _title = value
        }

    @Json(ignore = true)
    var deeplink: String
        get() = _deeplink ?: ""
        set(value) {
            _deeplink = value
        }

    @Json(ignore = true)
    val icon: String
        get() {
            // A null or empty value gives "". Values up to MAX_ICON_LENGTH characters are returned
            // unchanged, so "ab" stays "ab". Longer values go through truncate.
            return if (_icon.isNullOrEmpty()) {
                ""
            } else if (_icon.length > MAX_ICON_LENGTH) {
                _icon.truncate()
            } else _icon
        }

    /**
     * Deeplinks are compared ignoring case, so "Actions/Edit" and "actions/edit" give 0. Any
     * object that is not a CardAction gives 1.
     */
    override fun compareTo(other: Any): Int {
        return (other as? CardAction)?.deeplink
            ?.let { deeplink.compareTo(it, true) } ?: 1
    }

    @ColorInt
    fun getColorOrDefault(context: Context): Int {
        val primaryColor: Int
        if (colorCategory != null) {
            primaryColor = ContextCompat.getColor(context, colorCategory!!.actionsColor)
            val activatedColor = ContextCompat.getColor(context, colorCategory!!.actionsActivatedColor)
            // Because && binds tighter than ||, the activated color applies to a favorite deeplink
            // that is favorited, or to a comment deeplink that has comments.
            return if (deeplink.contains(
                            "favorite"
                    ) && isFavorite || deeplink.contains("comment") && hasComments
            ) {
                activatedColor
            } else primaryColor
        } else {
            // Without a category, color1 is used if it is valid, and otherwise the app's
            // default_color.
            primaryColor = color1.takeIf { it.isValid }?.color
                    ?: ContextCompat.getColor(context, R.color.default_color)

            val secondaryColor = color2.color
            // This reverses the category logic: the secondary color marks a favorite or comment
            // action that is not yet active. For example, a ".../favorite" deeplink with a null
            // timestamp gets color2.
            return if (deeplink.contains("favorite") && !isFavorite) {
                secondaryColor
            } else if (deeplink.contains("comment") && !hasComments) {
                secondaryColor
            } else {
                primaryColor
            }
        }
    }

    /**
     * The lookup uses the raw _icon, not the shortened icon value.
     */
    fun getIconDrawable(context: Context) =
        ContextCompat.getDrawable(context, IconSet.INSTANCE.icons.getIconResourceByName(_icon))

    /**
     * Fields are written in constructor order, and createFromParcel reads them in that same order.
     * colorCategory is written as a 1 or 0 presence flag, followed by its enum name only when it
     * is present.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_title)
        parcel.writeString(_deeplink)
        parcel.writeString(_icon)
        parcel.writeString(color1String)
        parcel.writeString(color2String)
        parcel.writeString(favoriteTimestamp)
        parcel.writeInt(if (hasComments) 1 else 0)
        colorCategory?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Icon strings longer than this are passed through truncate by the icon getter.
         */
        private const val MAX_ICON_LENGTH: Int = 4

        @JvmStatic
        fun create(resources: Resources, action: String, colorCategory: TimelineColorCategory?): CardAction {
            // The deeplink is the resource base plus "actions/" plus the action, so "share"
            // becomes base + "actions/share".
            val baseUrl = resources.getString(R.string.deeplinkBase)
            val deeplinkBase = baseUrl + "actions/"

            val deeplink = deeplinkBase + action
            var title: String?
            var icon: String?

            when (action) {
                "remove" -> {
                    title = resources.getString(R.string.removeTitle)
                    icon = null
                }
                "edit" -> {
                    title = resources.getString(R.string.editTitle)
                    icon = null
                }
                "share" -> {
                    // Only "share" gets an icon, and the other known actions get just a title.
                    icon = resources.getString(R.string.shareIcon)
                    title = resources.getString(R.string.shareTitle)
                }
                "hide" -> {
                    title = resources.getString(R.string.hideTitle)
                    icon = null
                }
                else -> {
                    // An unknown action still gets a deeplink, and its title getter returns "".
                    title = null
                    icon = null
                }
            }

            return CardAction(
                    _title = title,
                    _deeplink = deeplink,
                    _icon = icon,
                    colorCategory = colorCategory
            )
        }

        /**
         * The presence flag decides whether a name is read next, and that name is turned back into
         * the enum with valueOf.
         */
        @JvmField val CREATOR: Parcelable.Creator<CardAction> = object : Parcelable.Creator<CardAction> {
            override fun createFromParcel(parcel: Parcel): CardAction {
                return CardAction(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else TimelineColorCategory.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<CardAction?> {
                return arrayOfNulls(size)
            }
        }
    }

}
