/*
 * Layout element that adds a list of child elements to Element and passes every other constructor
 * argument on to the Element superclass in the same order. elementCollection is the only property
 * declared here, and it is a var, so a parser can attach children after the cell is built, as
 * DynamicElementAdapter does.
 */
package com.britezo.layoutapi.domain.model

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so an object missing any key still constructs; a missing type
 * becomes 0.
 */
@JsonClass(generateAdapter = true)
class CellElement(
    @Json(name = "elementCollection")
    var elementCollection: List<Element>? = null,
    @Json(name = "id") id: Int = 0,
    @Json(name = "isHidden") isHidden: Boolean = false,
    @Json(name = "type") _type: Int? = 0,
    @Json(name = "name") _name: String? = null,
    @Json(name = "backgroundColor") backgroundColor: String? = null,
    @Json(name = "foregroundColor") foregroundColor: String? = null,
    @Json(name = "onSelect") onSelect: OviaActor? = null,
    @Json(name = "onBatch") onBatch: OviaActor? = null,
    @Json(name = "imageUrl") imageUrl: String? = null,
    @Json(name = "imageAlt") imageAlt: String? = null,
    @Json(name = "isSelected") _isSelected: Boolean? = false,
    @Json(name = "isEnrolled") isEnrolled: Boolean? = false,
    @Json(name = "text") text: String? = null,
    @Json(name = "font") font: String? = null,
    @Json(name = "borderColor") borderColor: String? = null,
    @Json(name = "canUserModifyEnrollment") canUserModifyEnrollment: Boolean = false
) : Element(
    id,
    isHidden,
    _type,
    _name,
    backgroundColor,
    foregroundColor,
    onSelect,
    onBatch,
    imageUrl,
    imageAlt,
    _isSelected,
    isEnrolled,
    text,
    font,
    borderColor,
    canUserModifyEnrollment
)
