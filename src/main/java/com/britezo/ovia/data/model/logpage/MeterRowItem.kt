/*
 * Describes one meter row item read from JSON. It passes data_pid2 and item_primary_text up to
 * DefaultRowItem and exposes its icon string through toIcon.
 */
package com.britezo.ovia.data.model.logpage

import icons.toIcon
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A single item for meter row
 */
@JsonClass(generateAdapter = true)
class MeterRowItem(
    @Json(name = "item_icon") val _icon: String? = null,
    @Json(name = "item_n_icons") val iconCount: Int = 0,
    @Json(name = "item_input_min_value") val inputMinValue: Int = 0,
    @Json(name = "item_input_max_value") val inputMaxValue: Int = 0,
    @Json(name = "data_pid2") dataPid2: Int = -1,
    @Json(name = "item_primary_text") primaryText: String = ""
) : DefaultRowItem(
    dataPid2 = dataPid2,
    primaryText = primaryText
) {

    @Json(ignore = true)
    private var convertedIcon: String? = null

    @Json(ignore = true)
    val icon: String?
        get() {
            // The converted value is cached after the first non-null result. While _icon or the
            // conversion result is null, each read tries the conversion again.
            if (convertedIcon == null) {
                _icon?.let {
                    convertedIcon = it.toIcon()
                }
            }
            return convertedIcon
        }
}
