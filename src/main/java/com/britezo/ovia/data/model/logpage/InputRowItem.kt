/*
 * Describes an input row that adds limits, a decimal count, a character limit and a summary flag
 * to DefaultRowItem, where -1 marks a numeric setting as unset.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class InputRowItem(
    @Json(
            name = "item_secondary_text")
    var secondaryText: String? = null,
    @Json(
            name = "item_input_min_value")
    var minValue: Int = -1,
    @Json(
            name = "item_input_max_value")
    var maxValue: Int = -1,
    @Json(
            name = "item_input_n_decimals")
    var decimalsNumber: Int = -1,
    @Json(
            name = "max_chars")
    var maxChars: Int = -1,
    @Json(
            name = "add_to_summary")
    val addToSummary: Int = 0,
    @Json(name = "item_input_type") inputType: Int = -1,
    @Json(
            name = "item_input_type_constant")
    inputTypeConstant: String? = null,
    @Json(name = "data_pid2") dataPid2: Int = -1,
    @Json(name = "item_primary_text") primaryText: String = "",
) : DefaultRowItem(dataPid2 = dataPid2, inputType = inputType,
        inputTypeConstant = inputTypeConstant, primaryText = primaryText) {

    /**
     * True only for exactly 1, so 0 and any other number, such as 2, read as false.
     */
    fun addToSummary(): Boolean {
        return addToSummary == 1
    }

    /**
     * One set bound is enough, so minValue 0 with maxValue -1 still counts as limited.
     */
    fun hasLimits(): Boolean {
        return minValue != -1 || maxValue != -1
    }

    /**
     * Needs both inputType 2, inherited from DefaultRowItem, and a set decimal count.
     */
    fun isDecimalInput(): Boolean {
        return inputType == 2 && decimalsNumber != -1
    }
}
