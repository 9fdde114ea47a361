/*
 * Checks WeightPickerMode's lookup by type number and the ranges it gives for the integer and
 * fractional parts in each unit system.
 */
package com.britezo.ovia.ui.dialogs

import com.britezo.ovia.model.enums.units.Units
import org.junit.Assert.assertEquals
import org.junit.Test

class WeightPickerModeTest {

    @Test
    fun unknownTypeFallsBackToAdult() {
        assertEquals(WeightPickerMode.BABY, WeightPickerMode.findByType(0))
        assertEquals(WeightPickerMode.CHILD, WeightPickerMode.findByType(1))
        // 0 and 1 map to BABY and CHILD; any other number, here 7, falls back to ADULT.
        assertEquals(WeightPickerMode.ADULT, WeightPickerMode.findByType(7))
    }

    @Test
    fun rangesFollowTheUnits() {
        // adult: 50-600 lb with a default of 150, 25-300 kg with a default of 72
        assertEquals(50, WeightPickerMode.ADULT.getStartInteger(Units.IMPERIAL))
        // The same mode answers differently for each Units value: the start for IMPERIAL is in
        // pounds, the end for METRIC in kilograms.
        assertEquals(300, WeightPickerMode.ADULT.getEndInteger(Units.METRIC))
        assertEquals(72, WeightPickerMode.ADULT.getDefaultInteger(Units.METRIC))
        // a baby's fraction is ounces (0-15) or grams (0-990)
        assertEquals(15, WeightPickerMode.BABY.getEndFractional(Units.IMPERIAL))
        assertEquals(990, WeightPickerMode.BABY.getEndFractional(Units.METRIC))
    }
}
