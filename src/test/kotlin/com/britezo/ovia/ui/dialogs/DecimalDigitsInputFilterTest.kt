/*
 * Checks DecimalDigitsInputFilter with two decimals by feeding it one typed string appended at the
 * end of the current text. Following the InputFilter contract, null means the text is kept and an
 * empty string means it is dropped.
 */
package com.britezo.ovia.ui.dialogs

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DecimalDigitsInputFilterTest {

    private val filter = DecimalDigitsInputFilter(2)

    /**
     * The destination span starts and ends at current.length, so the filter sees the text as typed
     * at the end of the field.
     */
    private fun type(current: String, typed: String) =
        filter.filter(typed, 0, typed.length, SpannableStringBuilder(current), current.length, current.length)

    @Test
    fun acceptsUpToTwoDecimals() {
        assertNull(type("12.3", "4"))
        assertNull(type("", "7"))
    }

    @Test
    fun refusesAThirdDecimalASecondDotOrALetter() {
        // "12.34" already has two decimals, so a third is dropped; a second dot and a letter are
        // dropped too.
        assertEquals("", type("12.34", "5"))
        assertEquals("", type("12.3", "."))
        assertEquals("", type("12", "a"))
    }
}
