/*
 * Checks that DateHelper.isSameMinute counts 10:15:05 and 10:15:50 on one day as the same minute,
 * whatever their seconds.
 */
package time

import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar

class DateHelperTest {

    @Test
    fun timesInOneMinuteAreTheSameMinuteWhateverTheirSeconds() {
        val early = GregorianCalendar(2026, Calendar.DECEMBER, 1, 10, 15, 5)
        val late = GregorianCalendar(2026, Calendar.DECEMBER, 1, 10, 15, 50)
        assertTrue(DateHelper.isSameMinute(early, late))
    }
}
