package app.base

import app.tracking.ElementMapper
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElementFactory
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement

/**
 * Maps a server-made screen (DynamicData) for the provider screens: map converts it and keeps the
 * result, whose list rows are items (or build()), whose first extra text element is the header and
 * whose other extra elements are the footer. Each map replaces what the previous one kept.
 */
open class DynamicDataMapper(viewModelFactory: OviaElementFactory = OviaElementFactory()) :
    ElementMapper(viewModelFactory) {

    var items: List<ItemModel> = emptyList()
        private set

    var header: String? = null
        private set

    var footer: List<OviaElement> = emptyList()
        private set

    fun map(data: DynamicData): DynamicDataMapper {
        val result = convertDynamicData(data)
        items = result.items
        val headerElement = result.extra.firstOrNull { it is OviaTextElement } as OviaTextElement?
        header = headerElement?.text
        footer = result.extra.filter { it !== headerElement }
        return this
    }

    /** The list rows of the last map. */
    fun build(): List<ItemModel> = items
}
