/*
 * Turns layout DynamicData into a ChecklistRenderResult of OviaElement view models, converting its
 * stack and extra lists the same way. convertDynamicData stores the data's tracking namespace in
 * trackingNamespace, and every later conversion stamps that namespace onto its element. It must
 * therefore run before the other conversion methods for the elements to carry the right namespace.
 * Each element is built by the factory, then gets tracking and the accessible branding styles; a
 * cell converts its children first and is built from them. Null inputs are logged and yield empty
 * results or blank text elements rather than failing.
 */
package app.tracking

import android.view.Gravity
import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.layoutapi.domain.model.Element
import com.britezo.ovia.domain.extensions.normalizeWidth
import timber.log.Timber
import com.britezo.layoutapi.presentation.viewmodel.ChecklistRenderResult
import com.britezo.layoutapi.presentation.viewmodel.OviaContainerElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElementFactory
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement

abstract class ElementMapper(private val viewModelFactory: OviaElementFactory) {

    /**
     * Namespace for the current tracking instance.
     * Set when convertDynamicData is called.
     */
    var trackingNamespace: String? = null

    open fun convertDynamicData(data: DynamicData?): ChecklistRenderResult {
        // Null data returns early without touching trackingNamespace, so the namespace from the
        // previous call stays in place.
        if (data == null) {
            Timber.w("Dynamic data is null")
            return ChecklistRenderResult(emptyList(), emptyList())
        }

        trackingNamespace = data.trackingNamespace
        return ChecklistRenderResult(
            convertElementList(data.stack),
            convertElementList(data.extra)
        )
    }

    protected open fun convertElementList(list: List<Element>?): List<OviaElement> {
        if (list == null) {
            Timber.w("ElementsList is null")
            return emptyList()
        }
        // Order is kept, and a null entry becomes a blank OviaTextElement, so the output has one
        // item for each input item.
        return list.map { convertSingleElement(it) }
    }

    protected open fun applyAccessibleBrandingStyles(
        oviaElement: OviaElement,
        element: CellElement? = null
    ) {
        // Checkmark and icon colors are switched to ACCENT only where already present. A
        // non-visible border makes the element INVISIBLE and overwrites any earlier color.
        if (oviaElement is OviaContainerElement) {
            if (oviaElement.hasCheckmark()) {
                oviaElement.setCheckmarkColor(TextStyle.ACCENT)
            }
            // Icons whose color() is -1 keep their color; any other value is replaced by ACCENT.
            if (oviaElement.icon().color() != -1) {
                oviaElement.setIconColor(TextStyle.ACCENT)
            }

            if (oviaElement.border().isVisible()) {
                oviaElement.setColor(TextStyle.ACCENT)
            } else {
                oviaElement.setColor(TextStyle.INVISIBLE)
            }
        } else if (oviaElement is OviaTextElement) {
            // Style names not listed here leave the text element unchanged, and an empty style
            // name gets the subtitle color.
            when (oviaElement.styleName()) {
                "headlineBold" -> oviaElement.setFontWeight("bold")

                "icon" -> oviaElement.setColor(TextStyle.TITLE_BLACK)

                "cobrandingText" -> {
                    oviaElement.setGravity(Gravity.CENTER)
                    oviaElement.setMarginTop(Spacing.MARGIN_LEFT)
                    oviaElement.setMarginStart(Spacing.MARGIN_HORIZONTAL_TEXT)
                    oviaElement.setMarginEnd(Spacing.MARGIN_HORIZONTAL_TEXT)
                }

                "centeredHeadline" -> {
                    oviaElement.setMarginTop(Spacing.MARGIN_LEFT_CENTERED_HEADLINE)
                    oviaElement.setGravity(Gravity.CENTER)
                    oviaElement.setMarginStart(Spacing.MARGIN_RIGHT_CENTERED_CELL)
                    oviaElement.setMarginEnd(Spacing.MARGIN_HORIZONTAL_TEXT)
                }

                "centeredText" -> {
                    oviaElement.setMarginStart(Spacing.MARGIN_HORIZONTAL_TEXT)
                    oviaElement.setMarginEnd(Spacing.MARGIN_HORIZONTAL_TEXT)
                    oviaElement.setMarginTop(Spacing.MARGIN_LEFT_CENTERED_TEXT)
                }

                "subheadline" -> {
                    oviaElement.setColor(TextStyle.SUBTITLE_BLACK)
                    oviaElement.setMarginTop(Spacing.MARGIN_LEFT)
                    oviaElement.setMarginStart(Spacing.MARGIN_RIGHT_CELL)
                    oviaElement.setMarginEnd(Spacing.MARGIN_RIGHT_CELL)
                }

                "headline" -> {
                    oviaElement.setFontWeight("semi_bold")
                    oviaElement.setColor(TextStyle.TITLE_BLACK)
                    val width = oviaElement.width()
                    // A null width stays null; only a set width is passed through normalizeWidth.
                    oviaElement.setWidth(if (width != null) normalizeWidth(width) else null)
                    oviaElement.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    oviaElement.setMarginStart(Spacing.MARGIN_HORIZONTAL_HEADLINE)
                    oviaElement.setMarginEnd(Spacing.MARGIN_RIGHT_CELL)
                    oviaElement.setIconColor(TextStyle.ICON)
                }

                "paragraph" -> {
                    oviaElement.setMarginStart(Spacing.MARGIN_HORIZONTAL_TEXT)
                    oviaElement.setMarginEnd(Spacing.MARGIN_HORIZONTAL_TEXT)
                }

                "" -> oviaElement.setColor(TextStyle.SUBTITLE_BLACK)
            }
        }
    }

    /**
     * Only this method checks for cells. convertElement as written builds a cell's children
     * through createElement without this check.
     */
    open fun convertSingleElement(element: Element?): OviaElement {
        if (element == null) {
            Timber.w("Element is null")
            // Returned blank, with no tracking or styling applied.
            return OviaTextElement()
        }

        // Type 4 marks a cell element
        if (element.elementType() == 4) {
            // If the element reports type 4 but is not a CellElement, the cast fails and is logged
            // at debug level. The element then falls through to the generic path below.
            try {
                val cellElement = element as CellElement
                val convertedElements = convertElements(
                    cellElement.elementCollection,
                    cellElement
                )
                val cell = viewModelFactory.createCell(cellElement, convertedElements)
                // A cell gets only the namespace and no tracking ID of its own, while each child
                // receives its own ID in convertElement.
                cell.setTracking(trackingNamespace, null)
                applyAccessibleBrandingStyles(cell)
                return cell
            } catch (e: ClassCastException) {
                Timber.d(e)
            }
        }

        val oviaElement = viewModelFactory.createElement(element)
        oviaElement.setTracking(trackingNamespace, element.trackingId())
        applyAccessibleBrandingStyles(oviaElement)
        return oviaElement
    }

    /**
     * Converts a cell's children in order, with the cell passed as their parent; a null list gives
     * no children.
     */
    fun convertElements(
        list: List<Element>?,
        parentElement: CellElement
    ): List<OviaElement> {
        if (list == null) {
            Timber.w("ElementsList is null")
            return emptyList()
        }
        return list.map { convertElement(it, parentElement) }
    }

    /**
     * Each child is styled with its parent cell passed to applyAccessibleBrandingStyles. A null
     * child becomes a blank OviaTextElement with no tracking or styling.
     */
    open fun convertElement(
        element: Element?,
        parentElement: CellElement
    ): OviaElement {
        if (element == null) {
            Timber.w("Element is null")
            return OviaTextElement()
        }

        val viewModelElement = viewModelFactory.createElement(element)
        viewModelElement.setTracking(trackingNamespace, element.trackingId())
        applyAccessibleBrandingStyles(viewModelElement, parentElement)
        return viewModelElement
    }
}
