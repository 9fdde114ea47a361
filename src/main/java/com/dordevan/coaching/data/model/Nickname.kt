/*
 * Holds sender nickname data from JSON and builds a SenderUi from it, using COACH when the
 * category is missing, an empty name when the name is missing, and the icon passed through
 * SpanUtils.lastUnicodeChar.
 */
package com.dordevan.coaching.data.model

import app.spans.SpanUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Nickname(
    @Json(name = "icon") val _icon: String? = null,
    @Json(name = "name") val _name: String? = null,
    @Json(name = "sender_category") val _category: SenderCategory? = null
) {
    val category get() = _category ?: SenderCategory.COACH
    val resolvedIcon get() = SpanUtils.lastUnicodeChar(_icon)
    val name get() = _name ?: ""

    fun toSenderUi(senderId: Int) = SenderUi(
        id = senderId,
        name = name,
        icon = resolvedIcon,
        category = category
    )
}
