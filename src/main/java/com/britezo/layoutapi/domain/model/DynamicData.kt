package com.britezo.layoutapi.domain.model

import com.squareup.moshi.Json

/**
 * A server-made screen: the elements stacked in its list, extra elements shown apart from it, and
 * the namespace its analytics events are reported under.
 */
open class DynamicData(
    @Json(name = "trackingNamespace") val trackingNamespace: String?,
    @Json(name = "stack") val stack: MutableList<Element> = mutableListOf(),
    @Json(name = "extra") val extra: List<Element>? = null,
) {
    fun isEmpty(): Boolean = stack.isEmpty()
}
