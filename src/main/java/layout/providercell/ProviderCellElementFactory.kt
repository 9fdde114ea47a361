/*
 * Extends the base element factory with provider-specific cells and elements, passing every case
 * it does not recognize to the superclass. Cells are matched by their cell type string, and
 * elements by their numeric element type and then by identifier.
 */
package layout.providercell

import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.Element
import elements.BabyNamesListMoreButton
import elements.CellModel
import elements.OviaElement
import elements.OviaElementFactory

class ProviderCellElementFactory : OviaElementFactory() {

    override fun createOviaCell(
        cellElement: CellElement, elementList: List<Element?>
    ): CellModel {
        val cellModel = CellModel(cellElement, elementList)
        // Each known provider cell type gets its own fixed view type. For any other type, the
        // model built above is discarded and the superclass result is returned instead.
        when (cellElement.getCellType()) {
            "provider" -> cellModel.setViewType(2147483446)
            "providerSearchResultExpanded" -> cellModel.setViewType(2147483443)
            "providerSearchResultMinimal" -> cellModel.setViewType(2147483444)
            "providerLocation" -> cellModel.setViewType(2147483442)
            "emptyProviderInstructions" -> cellModel.setViewType(2147483445)
            else -> return super.createOviaCell(cellElement, elementList)
        }
        return cellModel
    }

    override fun createOviaElement(element: Element): OviaElement {
        return when (element.getElementType()) {
            1 -> ProviderLocationIconElement(element)
            2 -> when (element.getIdentifier()) {
                "providerImage", "providerPlaceholderImage" -> BabyNamesListMoreButton(element)
                else -> super.createOviaElement(element)
            }
            // Type 5 keeps the superclass element and overrides its view type only when the
            // identifier is checkToggle.
            5 -> super.createOviaElement(element).apply {
                if ("checkToggle" == element.getIdentifier()) {
                    setViewType(2147483441)
                }
            }
            else -> super.createOviaElement(element)

        }
    }

}
