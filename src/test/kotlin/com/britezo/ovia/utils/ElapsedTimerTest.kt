/*
 * ElapsedTimer reads the test's now field as its clock. Worked trace: counting from 1,000 to 5,000
 * gives 4,000, the paused 5,000 to 9,000 adds nothing, and 9,000 to 10,000 brings it to 5,000.
 */
package com.britezo.ovia.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ElapsedTimerTest {

    private var now = 0L
    private val timer = ElapsedTimer { now }

    @Test
    fun pausedTimeIsNotCounted() {
        now = 1_000
        timer.start()
        timer.resume()
        now = 5_000
        timer.start() // pause at 4 s
        assertEquals(4_000, timer.computeElapsed())
        now = 9_000
        assertEquals(4_000, timer.computeElapsed())
        timer.resume()
        now = 10_000
        assertEquals(5_000, timer.computeElapsed())
    }

    @Test
    fun restoredStartIsKeptAndResetClearsIt() {
        // The value set here acts as a start time: resumed at 7,000, the timer yields 7,000 −
        // 2,000 = 5,000.
        timer.setAccumulatedMs(2_000)
        now = 7_000
        timer.resume()
        assertEquals(5_000, timer.computeElapsed())
        timer.reset()
        assertEquals(0, timer.computeElapsed())
        assertEquals(0, timer.getAccumulatedMs())
    }
}
