package com.britezo.layoutapi.presentation.viewmodel

import com.britezo.layoutapi.domain.model.Element

/** An on/off element; setChecked changes what it shows. */
open class OviaToggleElement(element: Element) : OviaElement(element, TYPE_CHECKBOX) {
    private var checked: Boolean = element.isChecked

    val isChecked: Boolean
        get() = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}

/** A checkbox element. */
class OviaCheckboxElement(element: Element) : OviaToggleElement(element)

/** A line between rows; a bold one closes a checklist item. */
class OviaDividerElement(val isBold: Boolean = false) : OviaElement("divider", TYPE_DIVIDER)
