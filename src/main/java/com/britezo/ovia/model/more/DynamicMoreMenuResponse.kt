/*
 * Holds the nullable list of DynamicMoreMenuItemState that Moshi reads from the JSON key "1166".
 */
package com.britezo.ovia.model.more

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DynamicMoreMenuResponse (@Json(name = "1166")
                               val dynamicMoreMenuItemsList : List<DynamicMoreMenuItemState>? = null)
