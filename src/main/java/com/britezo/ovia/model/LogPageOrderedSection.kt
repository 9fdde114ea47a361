package com.britezo.ovia.model

import com.squareup.moshi.Json

/**
 * Written for the build (missing in the first commit): one section of the user's log page order,
 * with the members its callers read (id, title, icon, isEnabled) and toggle.
 */
class LogPageOrderedSection(
    val id: Int = 0,
    val title: String = "",
    val icon: String? = null,
    @Json(name = "enabled")
    var isEnabled: Boolean = true
) {
    fun toggleSelection() {
        isEnabled = !isEnabled
    }
}
