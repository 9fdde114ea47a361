/*
 * Summary row model whose level is its id and which compares by value, so two instances with the
 * same id, title and type are equal and hash alike.
 */
package com.dordevan.dlp.data.model

import com.dordevan.dlp.data.repository.LabelProvider

class SummaryUiModel(
    private val componentId: Int = 0,
    val title: LabelProvider,
    val type: SummaryType = SummaryType.REGULAR)
    : ModelBase(componentId) {
    override fun getLevel(): Int = componentId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SummaryUiModel) return false

        if (componentId != other.componentId) return false
        if (title != other.title) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same three fields as equals, in the same order, with the usual 31 multiplier.
        var result = componentId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "SummaryUiModel(id=$componentId, title=$title, type=$type)"
    }
}
