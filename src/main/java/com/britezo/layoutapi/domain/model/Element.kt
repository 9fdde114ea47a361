package com.britezo.layoutapi.domain.model

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.Json

/**
 * One element of a server-made layout (text, image, button, checkbox, cell...). type says which;
 * name is its style name; onSelect is the action a tap runs. Every parameter has a default, so a
 * missing JSON key falls back to it.
 */
open class Element(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "isHidden") val isHidden: Boolean = false,
    @Json(name = "type") val _type: Int? = 0,
    @Json(name = "name") val _name: String? = null,
    @Json(name = "backgroundColor") val backgroundColor: String? = null,
    @Json(name = "foregroundColor") val foregroundColor: String? = null,
    @Json(name = "onSelect") val onSelect: OviaActor? = null,
    @Json(name = "onBatch") val onBatch: OviaActor? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "imageAlt") val imageAlt: String? = null,
    @Json(name = "isSelected") val _isSelected: Boolean? = false,
    @Json(name = "isEnrolled") val isEnrolled: Boolean? = false,
    @Json(name = "text") val text: String? = null,
    @Json(name = "font") val font: String? = null,
    @Json(name = "borderColor") val borderColor: String? = null,
    @Json(name = "canUserModifyEnrollment") val canUserModifyEnrollment: Boolean = false,
) {
    /** An element made in the app rather than read from the server. */
    constructor(type: Int, name: String, actor: OviaActor?) : this(_type = type, _name = name, onSelect = actor)

    /** 1 shows the element, 0 hides it. */
    @Transient
    var visibility: Int = if (isHidden) 0 else 1

    val type: Int
        get() = _type ?: 0

    val style: String?
        get() = _name

    val actor: OviaActor?
        get() = onSelect

    val isChecked: Boolean
        get() = _isSelected == true

    fun elementType(): Int = type

    /** The id analytics report for this element. */
    fun trackingId(): String = id.toString()
}
