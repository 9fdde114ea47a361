package com.britezo.layoutapi.presentation.viewmodel

import android.graphics.Color
import app.tracking.TextStyle
import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.ovia.domain.model.OviaActor

/**
 * An element that holds others: its border, its icon and its checkmark (shown when the element is
 * selected) and the colour style the branding gives them.
 */
open class OviaContainerElement(
    type: String,
    viewType: Int,
    actor: OviaActor?,
    private val border: Border,
    private val hasCheckmark: Boolean,
) : OviaElement(type, viewType, actor) {
    private val icon = Icon()

    var appliedColor: TextStyle? = null
        private set
    var appliedCheckmarkColor: TextStyle? = null
        private set

    fun hasCheckmark(): Boolean = hasCheckmark

    fun icon(): Icon = icon

    fun border(): Border = border

    fun setColor(color: TextStyle) {
        appliedColor = color
    }

    fun setCheckmarkColor(color: TextStyle) {
        appliedCheckmarkColor = color
    }

    fun setIconColor(color: TextStyle) {
        icon.color = color.color
    }

    /** The icon's colour; -1 when it has none. */
    class Icon(var color: Int = -1) {
        fun color(): Int = color
    }

    /** The border: shown when it has a colour; -1 when it has none. */
    class Border private constructor(private val color: Int, private val visible: Boolean) {
        constructor(color: Int) : this(color, color != -1)

        fun isVisible(): Boolean = visible

        fun color(): Int = color

        companion object {
            fun of(color: String?): Border =
                color?.let { runCatching { Color.parseColor(it) }.getOrNull() }?.let { Border(it, true) } ?: Border(-1)
        }
    }
}

/** A cell: a row made of other elements; a tap runs its action. */
class OviaCell(
    cellElement: CellElement,
    val elementCollection: List<OviaElement>,
) : OviaContainerElement(
    cellElement.style.orEmpty(),
    if (cellElement.style == "checklistItem") TYPE_CHECKLIST_ITEM_CELL else TYPE_CELL_GROUP,
    cellElement.actor,
    Border.of(cellElement.borderColor),
    cellElement.isChecked,
)
