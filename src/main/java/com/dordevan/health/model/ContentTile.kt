package com.dordevan.health.model

import com.squareup.moshi.Json

/**
 * One tile of the health plan's content; tiles are shown in ascending sortOrder.
 */
class ContentTile(
    @Json(name = "sort_order")
    val sortOrder: Int = 0
)
