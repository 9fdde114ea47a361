/*
 * Describes a text label of a given type, visible by default, with an optional action.
 */
package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider

class LabelItemModel(
    val id: Int = 0,
    val text: LabelProvider,
    val type: LabelType,
    val visible: Boolean = true,
    val action: ActionModel? = null
) : ModelBase(id)
