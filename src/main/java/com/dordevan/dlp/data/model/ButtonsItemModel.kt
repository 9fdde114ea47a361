package com.dordevan.dlp.data.model

/**
 * Visible by default and not editable unless stated.
 */
class ButtonsItemModel(
    override val id: Int,
    val buttonType: ButtonType,
    val buttons: List<ButtonItemModel>,
    override val visible: Boolean = true,
    override val editable: Boolean = false
) : ModelBase(id)
