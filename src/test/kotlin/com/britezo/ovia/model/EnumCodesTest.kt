/*
 * Tests the code-to-enum parsers of the settings enums. Gender and BabiesCount must turn every
 * entry's value back into that entry, while Gender, Units and AppMode are also given codes that
 * map to a fallback.
 */
package com.britezo.ovia.model

import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.units.Units
import org.junit.Assert.assertEquals
import org.junit.Test

/** The server codes of the settings enums: each parses back to the value it was written from. */
class EnumCodesTest {

    @Test
    fun genderAndBabiesCountRoundTripThroughTheirServerCodes() {
        // Every entry is covered, so a new entry whose value does not parse back to itself fails
        // here.
        for (gender in Gender.entries) assertEquals(gender, Gender.parse(gender.value))
        for (count in BabiesCount.entries) assertEquals(count, BabiesCount.parse(count.value))
        assertEquals(Gender.MALE, Gender.parse(1))
        // Code 7 parses to UNKNOWN.
        assertEquals(Gender.UNKNOWN, Gender.parse(7))
    }

    @Test
    fun unknownCodesFallBackToMetricUnitsAndTheOviaMode() {
        // The code of UNDEFINED parses to METRIC, not back to UNDEFINED.
        assertEquals(Units.METRIC, Units.parse(Units.UNDEFINED.value))
        assertEquals(Units.IMPERIAL, Units.parse(1))
        assertEquals(AppMode.PARENTING, AppMode.from(13))
        assertEquals(AppMode.PREGNANCY, AppMode.from(3))
        // from(3) gives PREGNANCY while PREGNANCY.userType is 14, so the code from() accepts and
        // userType differ for this mode. 99 falls back to OVIA.
        assertEquals(AppMode.OVIA, AppMode.from(99))
        assertEquals(14, AppMode.PREGNANCY.userType)
    }
}
