/*
 * Turns domain elements into view models. Images and checkboxes get their own classes, and any
 * other type, including unknown ones, becomes a text element.
 */
package com.britezo.layoutapi.presentation.viewmodel

import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.Element

/** Makes the view model of each server-made element from its type. */
open class OviaElementFactory {
    open fun createCell(cellElement: CellElement, elements: List<OviaElement>): OviaCell =
        OviaCell(cellElement, elements)

    /**
     * element.type reads a missing type as 0, which falls to the text branch.
     */
    open fun createElement(element: Element): OviaElement = when (element.type) {
        OviaElement.TYPE_IMAGE -> OviaImageElement(element)
        OviaElement.TYPE_CHECKBOX -> OviaCheckboxElement(element)
        else -> OviaTextElement(element)
    }
}
