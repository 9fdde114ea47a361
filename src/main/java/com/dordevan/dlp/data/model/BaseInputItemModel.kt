/*
 * Sealed base for input fields: carries value bounds, label, hint, unit, required and editable
 * flags, and hands the id to ModelBase.
 */
package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider

sealed class BaseInputItemModel(
    val id: Int,
    val minValue: Int,
    val maxValue: Int,
    val label: LabelProvider,
    val hint: String?,
    val unit: LabelProvider?,
    val required: Boolean,
    val editable: Boolean
) : ModelBase(id)
