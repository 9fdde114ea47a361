/*
 * Holds one menu entry as read from JSON by Moshi; every property has a default, so absent keys
 * fall back to empty strings or null.
 */
package com.britezo.ovia.model.more

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DynamicMoreMenuItemState(
    val title: String = "",
    val subtitle: String? = null,
    val trackingNamespace: String = "",
    val icon: String = "",
    val style: DynamicMoreMenuItemStyle? = null,
    val iconFont: String = "",
    val onSelect: OviaActor? = null,
    val clickTracking: List<String>? = null,
    val visibilityTracking: List<String>? = null,
)
