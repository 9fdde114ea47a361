package com.dordevan.dlp.data.model

/**
 * Visible by default and not editable unless stated.
 */
class ButtonsItemModel(
    val id: Int,
    val buttonType: ButtonType,
    val buttons: List<ListItemModel>,
    val visible: Boolean = true,
    val editable: Boolean = false
) : ModelBase(id)
