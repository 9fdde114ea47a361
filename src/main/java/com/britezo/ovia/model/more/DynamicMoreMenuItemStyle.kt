/*
 * Holds four color strings for a more-menu item, each with a declared default, for Moshi to read
 * and write.
 */
package com.britezo.ovia.model.more

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DynamicMoreMenuItemStyle (
    val backgroundColor: String = "",
    val iconColor: String = "",
    val titleColor: String = "",
    val subtitleColor: String = ""
)
