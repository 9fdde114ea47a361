/*
 * Maps layout Elements to Ovia view-model elements for a checklist, adjusting images, checkboxes
 * and text styles on top of ElementMapper's defaults. When a checkbox inside a "checklistItem"
 * cell is converted, its checked state is recorded in a SparseBooleanArray keyed by the cell
 * actor's numeric name, and getCheckedItems hands that array out. List conversion adds a divider
 * after each item and picks a headline title size by looking one element ahead. Branding is
 * applied per style name after the base class has run.
 */
package com.dordevan.checklists

import android.util.Pair
import android.util.SparseBooleanArray
import android.view.Gravity
import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.Element
import com.britezo.layoutapi.presentation.viewmodel.OviaCheckboxElement
import com.britezo.layoutapi.presentation.viewmodel.OviaDividerElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaImageElement
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElementFactory
import com.britezo.pregnancy.R
import app.tracking.ElementMapper

class ChecklistElementFactory
    constructor(viewModelFactory: OviaElementFactory) :
    ElementMapper(viewModelFactory) {

        // Accumulates over every convertElement call on this instance and is never cleared here,
        // so converting the same layout twice rewrites the same keys rather than adding new ones.
        private var checkedItems: SparseBooleanArray = SparseBooleanArray()

        override fun convertElement(element: Element?, parentElement: CellElement): OviaElement {
            if (element == null) return super.convertElement(null, parentElement)

            when (element.type) {
                // image
                OviaElement.TYPE_IMAGE -> {
                    // A backgroundImage only has its visibility set to 0 and then falls through to
                    // the plain image element below. A logo instead gets a primary/secondary style
                    // pair.
                    if (element.style == "backgroundImage") {
                        element.visibility = 0
                    } else if (element.style == "logo") {
                        return OviaImageElement(element).apply {
                            setStylePair(
                                Pair(R.style.logoPrimary, R.style.logoSecondary)
                            )
                        }
                    }
                    return OviaImageElement(element)
                }
                // checkbox
                OviaElement.TYPE_CHECKBOX -> {
                    // Only checkboxes whose parent cell is a checklistItem with an actor are
                    // tracked. actorName must be an integer string, or toInt throws
                    // NumberFormatException. For a repeated key, the later value replaces the
                    // earlier one.
                    if (parentElement.style == "checklistItem" && parentElement.actor != null) {
                        checkedItems.append(parentElement.actor!!.actorName.toInt(), element.isChecked)
                    }
                    return OviaCheckboxElement(element)
                }
                else -> return super.convertElement(element, parentElement)
            }
        }

        override fun convertElementList(list: List<Element>?): List<OviaElement> {
            if (list == null) return super.convertElementList(null)

            val result = mutableListOf<OviaElement>()

            // Each input yields its converted element, plus a bold divider after a checklistItem.
            // For example, [headline, subheadline, checklistItem] gives four outputs, with the
            // headline set to the compact title style.
            list.forEachIndexed { index, element ->
                val oviaElement = convertSingleElement(element)
                result.add(oviaElement)
                when (element?.style) {
                    "checklistItem" -> result += OviaDividerElement(isBold = true)
                    "headline" -> {
                        // elementAtOrNull returns null past the end, so a trailing headline gets
                        // the standard style. A headline must convert to an OviaTextElement, or
                        // the cast throws ClassCastException.
                        val nextElement = list.elementAtOrNull(index + 1)
                        if (nextElement?.style == "subheadline") {
                            (oviaElement as OviaTextElement).titleStyle = R.style.compact
                        } else {
                            (oviaElement as OviaTextElement).titleStyle = R.style.standard
                        }
                    }
                }
            }
            return result
        }

        override fun applyAccessibleBrandingStyles(oviaElement: OviaElement, element: CellElement?) {
            // Base styling runs first so the per-style settings below override it. Non-text
            // elements and unlisted style names keep the base result.
            super.applyAccessibleBrandingStyles(oviaElement, element)
            if (oviaElement is OviaTextElement) {
                when (oviaElement.styleName) {
                    "centeredItalicSponsor" -> {
                        oviaElement.gravity = Gravity.CENTER
                        oviaElement.colorStyle = "primary_italic"
                        oviaElement.textStyle = R.style.sponsorItalic
                        oviaElement.backgroundColor = R.color.neutral
                    }
                    "headline" -> {
                        oviaElement.colorStyle = "primary"
                        oviaElement.foregroundColor = R.color.onAccent
                        oviaElement.backgroundColor = R.color.accent
                        // Kotlin's uppercase() uses the root locale, so the result does not vary
                        // with device language, and a null text stays null.
                        oviaElement.text = oviaElement.text?.uppercase()
                        oviaElement.subtitleStyle = R.style.standard
                    }
                    "subheadline" -> {
                        oviaElement.foregroundColor = R.color.onAccent
                        oviaElement.backgroundColor = R.color.accent
                        oviaElement.titleStyle = R.style.standard
                        oviaElement.subtitleStyle = R.style.compact
                    }
                    "centeredText" -> {
                        oviaElement.backgroundColor = R.color.neutral
                        oviaElement.gravity = Gravity.CENTER
                    }
                    "saveButton" -> {
                        oviaElement.backgroundColor = R.color.accent
                        oviaElement.foregroundColor = R.color.onAccent
                    }
                }
            }
        }

        // Returns the live array, not a copy, so later conversions change what callers already
        // hold.
        fun getCheckedItems(): SparseBooleanArray = checkedItems
    }
