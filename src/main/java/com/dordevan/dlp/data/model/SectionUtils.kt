package com.dordevan.dlp.data.model

/**
 * Find all buttons groups in this section
 */
fun LogSection.getButtonGroups() = mutableListOf<ButtonsItemModel>().apply {
    // Keeps component order and skips anything that isn't a button group.
    components.forEach {
        if (it is ButtonsItemModel) add(it)
    }
}
