/*
 * Holds one selectable row item decoded from snake_case JSON keys. Every constructor parameter has
 * a default, so an absent key falls back to an empty string, zero, an empty list, null or
 * "default". The raw integer field and the untyped field are also exposed through derived
 * read-only properties for flag and numeric use.
 */
package com.dordevan.dlp.data.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class RowItemModel(
    @param:Json(name = "item_primary_text")
    val itemPrimaryText: String = "",
    @param:Json(name = "item_secondary_text")
    val itemSecondaryText: String = "",
    @param:Json(name = "item_icon")
    val itemIcon: String = "",
    @param:Json(name = "on_select_blocks")
    val onSelectBlocks: List<Int> = emptyList(),
    @param:Json(name = "data_pid2")
    val dataPid2: Int = 0,
    @param:Json(name = "data_value")
    val dataValue: Any? = null,
    @param:Json(name = "default_selected")
    val defaultSelected: Int? = null,
    @param:Json(name = "item_input_min_value")
    val inputMinValue: Int = 0,
    @param:Json(name = "item_input_max_value")
    val inputMaxValue: Int = 0,
    @param:Json(name = "item_input_n_decimals")
    val inputNumDecimals: Int = 0,
    @param:Json(name = "item_n_icons")
    val itemNumIcons: Int = 0,

    @param:Json(name = "add_to_summary")
    val _addToSummary: Int = 0,
    @param:Json(name = "item_icon_placement")
    val iconPlacement: String? = null,
    @param:Json(name = "exclusive_selection")
    val exclusiveSelection: String = "default",
    @param:Json(name = "item_input_type")
    val inputType: Int = 0,
) {
    /**
     * True only when the raw value is exactly 1; 0, 2 or -1 all give false.
     */
    @Json(ignore = true)
    val addToSummary: Boolean get() = _addToSummary == 1

    /**
     * Non-null only when dataValue is a Double, which Moshi's untyped adapter produces for JSON
     * numbers. The fraction is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2, while a
     * String, an Int or null gives null.
     */
    val dataValueInt: Int? get() = (dataValue as? Double)?.toInt()
}
