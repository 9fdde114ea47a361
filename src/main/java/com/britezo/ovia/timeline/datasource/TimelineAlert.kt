package com.britezo.ovia.timeline.datasource

import com.britezo.ovia.data.model.timeline.PromptsColorCategory
import com.britezo.ovia.model.TimelineAlertAction
import com.squareup.moshi.Json
import java.util.Locale

class TimelineAlert(
    val id: String,
    val text: String,
    @Json(name = "color_category") private val _colorCategory: String?,
    val category: String,
    val timestamp: String,
    @Json(name = "actions") val alertActions: List<TimelineAlertAction> = mutableListOf()
) {
    val colorCategory: PromptsColorCategory
        // Falls back to STANDARD if the API sends no color category or an unexpected value
        get() = try {
            // Locale.US keeps the uppercase mapping the same regardless of the device locale.
            PromptsColorCategory.valueOf(_colorCategory!!.uppercase(Locale.US))
        } catch (e: Exception) {
            PromptsColorCategory.STANDARD
        }

    val eventParams: HashMap<String, String>
        get() = HashMap<String, String>().apply {
            put("category", category)
            put("promptId", id)
            put("promptText", text)
            // The first two actions are read by index; a missing action is logged as an empty
            // string.
            put("buttonText1", alertActions.getOrNull(0)?.title.orEmpty())
            put("buttonText2", alertActions.getOrNull(1)?.title.orEmpty())
            // The query string is dropped, e.g. "x/y?a=1" is logged as "x/y".
            put("buttonURL1", alertActions.getOrNull(0)?.deeplink?.substringBefore("?").orEmpty())
            put("buttonURL2", alertActions.getOrNull(1)?.deeplink?.substringBefore("?").orEmpty())
        }
}
