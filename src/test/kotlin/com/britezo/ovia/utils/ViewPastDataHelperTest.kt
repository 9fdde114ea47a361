package com.britezo.ovia.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** The view-past-data dialog: its positive button is Proceed, its negative one Cancel. */
class ViewPastDataHelperTest {

    @Test
    fun proceedSwitchesModesAndCancelDoesNot() {
        var switches = 0
        val listener = ViewPastDataHelper.ProceedDialogListener { switches++ }
        listener.onNegative()
        assertEquals(0, switches)
        listener.onPositive()
        assertEquals(1, switches)
    }
}
