package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider

/**
 * TextField model used with maxLength.
 */
class MaxLengthTextField(
    id: Int = 0,
    titleResId: Int,
    revealsLevel: Int = 0,
    hint: String?,
    label: LabelProvider?,
    displayCheckBox: Boolean,
    shouldShowUnderline: Boolean,
    fieldContentDescription: LabelProvider,
    val maxLength: Int
    ) : BaseInputItemModel(
    id,
    titleResId,
    revealsLevel,
    fieldContentDescription,
    hint,
    label,
    displayCheckBox,
    shouldShowUnderline)
