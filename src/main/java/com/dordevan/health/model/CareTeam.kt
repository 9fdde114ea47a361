package com.dordevan.health.model

import com.squareup.moshi.Json

/**
 * The member's care team as the Ovia+ response sends it; every field may be missing.
 */
class CareTeam(
    @Json(name = "enabled") val enabled: Boolean = false,
    @Json(name = "services_link") val servicesLink: String = "",
    @Json(name = "inbox_link") val inboxLink: String = "",
    @Json(name = "ncm_support") val ncmSupport: NcmSupport = NcmSupport(),
    @Json(name = "content_tiles") val contentTiles: List<ContentTile> = listOf(),
)
