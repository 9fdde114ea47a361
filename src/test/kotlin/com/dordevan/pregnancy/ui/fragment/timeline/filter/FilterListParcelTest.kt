/*
 * Round-trips a mixed Filterable list through a real Parcel, the way Bundle arguments travel, then
 * checks that each entry keeps its concrete type, title, value and selection, and that the
 * category's nested items keep their order and category name.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The timeline hands its filter list to the filter screen inside a Bundle ("filter_list"); a
 * category keeps its own items, their order, kind and selection on the way.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterListParcelTest {

    @Test
    fun nestedCategoryComesBackWithItsItems() {
        val list = arrayListOf<Filterable>(
            FilterItem("Milestones", selected = true, value = "milestone"),
            FilterCategory(
                "Health", selected = false,
                items = listOf(
                    FilterItem("Weight", value = "weight", category = "Health"),
                    FilterItem("Symptoms", selected = true, value = "symptom", category = "Health"),
                )
            ),
        )
        val bundle = Bundle().apply { putParcelableArrayList("filter_list", list) }

        // Writing to a Parcel and reading it back forces real parceling; handing the Bundle over
        // in memory would keep the same objects and prove nothing.
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        // Rewinds to the start; otherwise createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0)
        val copy = Bundle.CREATOR.createFromParcel(parcel)
        // Bundle unparcels its contents lazily on first access, and it needs a class loader that
        // can find FilterItem and FilterCategory.
        copy.classLoader = Filterable::class.java.classLoader
        parcel.recycle()

        val back = copy.getParcelableArrayList<Filterable>("filter_list")!!
        assertEquals(listOf("Milestones", "Health"), back.map { it.title })
        val first = back[0] as FilterItem
        assertTrue(first.isItem())
        assertTrue(first.isSelected())
        assertEquals("milestone", first.getValue())

        // The cast checks that the second entry comes back as a FilterCategory, not as some other
        // Filterable.
        val category = back[1] as FilterCategory
        assertFalse(category.isItem())
        assertFalse(category.isSelected())
        // getItems returns Filterables; the cast checks that each nested entry comes back as a
        // FilterItem.
        val items = category.getItems().map { it as FilterItem }
        assertEquals(listOf("weight", "symptom"), items.map { it.getValue() })
        assertEquals(listOf(false, true), items.map { it.isSelected() })
        // Only "Symptoms" is checked for its category, but both nested items were written with
        // "Health".
        assertEquals("Health", items[1].getCategory())
    }
}
