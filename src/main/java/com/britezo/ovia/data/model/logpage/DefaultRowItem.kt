/*
 * Row item whose JSON fields set its data_pid2, input type and input type constant, passing
 * primary text up to RowItem.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class DefaultRowItem(
    @Json(name = "data_pid2") var dataPid2: Int = -1,
    @Json(name = "item_input_type") var inputType: Int = -1,
    @Json(name = "item_input_type_constant") var inputTypeConstant: String? = null,
    @Json(name = "item_primary_text") primaryText: String = ""
) : RowItem(primaryText) {
    /**
     * -1 marks no value.
     */
    fun hasDataPid2(): Boolean = dataPid2 != -1
}
