/*
 * Describes one list entry tied to a metadata record, with texts, an icon, the groups it reveals,
 * its selection flags and optional trigger records.
 */
package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider
import com.dordevan.dlp.data.repository.ServerStringFactory
import com.britezo.ovia.data.model.MetaData

class ListItemModel(
    val metadata: MetaData,
    val text: LabelProvider,
    val secondaryText: String = "",
    val icon: LabelProvider = ServerStringFactory.asServerString(""),
    val revealsGroups: List<Int> = emptyList(),
    val exclusiveType: ExclusiveType = ExclusiveType.GROUP,
    val checkable: Boolean = false,
    val selected: Boolean = false,
    val exclusive: Boolean = false,
    val triggers: List<MetaData>? = null
) {
    /**
     * These getters return the constructor flags unchanged, under is-prefixed names.
     */
    val isCheckable: Boolean get() = checkable
    val isSelected: Boolean get() = selected
    val isExclusive: Boolean get() = exclusive
}
