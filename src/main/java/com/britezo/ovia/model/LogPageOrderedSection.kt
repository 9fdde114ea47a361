package com.britezo.ovia.model

import com.britezo.ovia.data.model.logpage.SectionColorCategory
import com.squareup.moshi.Json
import org.json.JSONObject

/**
 * Written for the build (missing in the first commit): one section of the user's log page order,
 * with the members its callers read (id, title, icon, isEnabled, idConstant, colorCategory) and
 * toggle, and the JSON SectionAdapter saves it as.
 */
class LogPageOrderedSection(
    val id: Int = 0,
    val title: String = "",
    val icon: String? = null,
    @Json(name = "enabled")
    var isEnabled: Boolean = true,
    @Json(name = "id_constant")
    val idConstant: String = "",
    @Json(name = "color_category")
    val colorCategory: SectionColorCategory = SectionColorCategory.MISC
) {
    /** The section as the order list (243) saves it, under the names it is read by. */
    fun toJsonObject(): JSONObject = JSONObject()
        .put("id", id).put("title", title).put("icon", icon).put("enabled", isEnabled)
        .put("id_constant", idConstant).put("color_category", colorCategory.category)

    fun toggleSelection() {
        isEnabled = !isEnabled
    }
}
