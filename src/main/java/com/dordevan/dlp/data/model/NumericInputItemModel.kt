/*
 * Describes a numeric input field: it passes its content description to the base class as the
 * label and exposes the level it was given through getLevel.
 */
package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider

class NumericInputItemModel(
    id: Int,
    minValue: Int,
    maxValue: Int = 0,
    hint: String? = null,
    unit: LabelProvider? = null,
    val minValue2: Int? = null,
    val maxValue2: Int? = null,
    level: Int,
    val icon: String = "",
    val count: Int = 0,
    required: Boolean = false,
    editable: Boolean = false,
    fieldContentDescription: LabelProvider,
    val decimalPlaces: Int = 0
) : BaseInputItemModel(
    id,
    minValue,
    maxValue,
    fieldContentDescription,
    hint,
    unit,
    required,
    editable
) {
    /** The block this input belongs to; read as the model's level. */
    private val blockLevel = level

    /**
     * The level is not passed to either base constructor, so this override is where it comes from.
     */
    override fun getLevel(): Int = blockLevel
}
