/*
 * Builds server-shaped DynamicData by hand and converts it with a ChecklistElementFactory wrapping
 * a plain OviaElementFactory. It checks both the row list that comes back and the checked-state
 * map the factory holds afterwards, which the test reads only after convertDynamicData.
 */
package com.dordevan.checklists

import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.layoutapi.domain.model.Element
import com.britezo.layoutapi.presentation.viewmodel.OviaCell
import com.britezo.layoutapi.presentation.viewmodel.OviaDividerElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElementFactory
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import com.britezo.layoutapi.presentation.viewmodel.OviaToggleElement
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A checklist as the server sends it, through ChecklistElementFactory as ChecklistPresenter runs
 * it: each item cell keeps its checkbox state under its actor name and is followed by a bold
 * divider, and a headline followed by a subheadline gets the compact style.
 */
@RunWith(RobolectricTestRunner::class)
class ChecklistElementFactoryTest {

    /**
     * One item cell: a label element and a checkbox with the given selection, whose select actor
     * carries itemId as its name; the factory is expected to key the checked state by that name as
     * a number.
     */
    private fun item(itemId: String, label: String, checked: Boolean) = CellElement(
        elementCollection = listOf(
            Element(_type = 1, _name = "toggleLabel", text = label),
            Element(_type = 5, _name = "checkbox", _isSelected = checked),
        ),
        _type = 4,
        _name = "checklistItem",
        onSelect = OviaActor(7, itemId),
    )

    @Test
    fun itemsKeepTheirStateAndAreSeparatedByBoldDividers() {
        val factory = ChecklistElementFactory(OviaElementFactory())
        val data = DynamicData(
            "checklist",
            mutableListOf(
                Element(_type = 1, _name = "headline", text = "Hospital bag"),
                Element(_type = 1, _name = "subheadline", text = "Pack it by week 36"),
                item("3", "Phone charger", checked = true),
                item("4", "Birth plan", checked = false),
            ),
        )

        // Four elements become six rows: headline, subheadline, then each item cell followed by
        // its divider.
        val rows = factory.convertDynamicData(data).items

        assertEquals(6, rows.size)
        val headline = rows[0] as OviaTextElement
        assertEquals("HOSPITAL BAG", headline.text)
        assertEquals(R.style.compact, headline.titleStyle)
        val firstItem = rows[2] as OviaCell
        // Index 1 is the checkbox, in the order item() lists it, and its selection survives as
        // isChecked.
        assertTrue((firstItem.elementCollection[1] as OviaToggleElement).isChecked)
        assertTrue((rows[3] as OviaDividerElement).isBold)
        assertTrue(rows[5] is OviaDividerElement)

        val checked = factory.getCheckedItems()
        // One entry per item, under 3 and 4; get(4, true) returning false shows the unchecked item
        // is stored as false and not just absent, since a missing key would give the default true.
        assertEquals(2, checked.size())
        assertTrue(checked[3])
        assertEquals(false, checked.get(4, true))
    }
}
