/*
 * Selectable button inside a log-page row, carrying the value it records, an optional icon and the
 * blocks to show when it is selected. Moshi parses it from JSON. Block checks
 * isVerticalOrientation to decide whether a set of buttons is merged into one row, and matchValue
 * tests whether the button corresponds to a stored value.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import util.StringUtils

@JsonClass(generateAdapter = true)
class ButtonRowItem(
    @Json(name = "data_value") var _dataValue: Int = 0,
    @Json(name = "item_icon") var _icon: String? = null,
    // icon placement "left" or "top"
    @Json(name = "item_icon_placement") val iconPlacement: String = "left",
    @Json(name = "exclusive_selection") var exclusiveSelection: String = "default", // default | section
    @Json(name = "on_select_blocks") selectBlocks: List<Int>? = null,
    @Json(name = "default_selected") val defaultSelected: Int = -1,
    @Json(name = "add_to_summary") addToSummary: Int = 0,
    @Json(name = "item_input_type") inputType: Int = -1,
    @Json(name = "item_input_type_constant") inputTypeConstant: String? = null,
    @Json(name = "data_pid2") dataPid2: Int = -1,
    @Json(name = "item_primary_text") primaryText: String = ""
) : InputRowItem(
    addToSummary = addToSummary,
    inputType = inputType,
    inputTypeConstant = inputTypeConstant,
    dataPid2 = dataPid2,
    primaryText = primaryText
), ValuableRowItem {

    override val dataValue: Int
        get() = _dataValue

    @Json(ignore = true)
    val icon: String
        get() = StringUtils.nonNull(_icon)

    @Json(ignore = true)
    var iconColor = -1

    /**
     * The list can be replaced only through setSelectBlocks, which returns this for chaining.
     */
    var selectBlocks: List<Int>? = selectBlocks
        private set

    @Json(ignore = true)
    val isDefaultSelected: Boolean
        get() = defaultSelected == 1

    /**
     * The comparison is case-insensitive, so "Top" also counts; any other placement, including the
     * default "left", is treated as horizontal.
     */
    @Json(ignore = true)
    val isVerticalOrientation: Boolean
        get() = "top".equals(iconPlacement, true)

    fun hasOnSelectBlocks() =
        !selectBlocks.isNullOrEmpty()

    fun setSelectBlocks(selectBlocks: List<Int>?) = apply {
        this.selectBlocks = selectBlocks
    }

    /**
     * The values must be equal, and the second pid is compared only when hasDataPid2() holds; for
     * example, value 3 with pid2 7 matches a button (3, pid2 9) only if that button has no pid2.
     */
    fun matchValue(dataValue: Int, dataPid2: Int) = (this.dataValue == dataValue).let { result ->
        if (hasDataPid2()) result && super.dataPid2 == dataPid2 else result
    }

    companion object {
        /**
         * The positional arguments fill _dataValue and _icon; all other fields keep their
         * defaults.
         */
        @JvmStatic
        fun createSectionExclusive(
            primaryText: String,
            value: Int,
            icon: String?
        ) = ButtonRowItem(
            value,
            icon,
            exclusiveSelection = "section",
            primaryText = primaryText
        )
    }
}
