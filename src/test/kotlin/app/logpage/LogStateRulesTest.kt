/*
 * Drives the log page's value states directly. Values go in through addValue, addInitialValue,
 * addDataPoint or addDefaultValue. hasChanges, getUpdatedEntries and getNewEntries then report
 * what differs from what was loaded, as JSON objects with data_pid, data_pid2, data_value,
 * datetime, block_id and section_id. The first three constructor numbers become data_pid, block_id
 * and section_id, as 85, 4 and 23 show in the weight test. In these cases a new or changed value
 * carries the time passed in, while a deletion appears in getNewEntries with the time of the point
 * it removes.
 */
package app.logpage

import android.app.Application
import com.britezo.ovia.data.model.logpage.DataPoint
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rules of the log page's value states: a block that needs several values refuses a partial
 * entry, and changed values become the data points sent to the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogStateRulesTest {

    @Test
    fun aBlockThatNeedsBothValuesRefusesOneOfThem() {
        // The rule returns its message when a keyed state holds some values but fewer than 2, and
        // null when it holds none or 2.
        val rule = RangeRule(2, "Enter both values")
        val pressure = NumbersMapState(583, 7, 21)
        // nothing entered: nothing to check
        assertNull(rule.validate(pressure))
        // Key 1 is filled and key 2 is not, which is a partial entry.
        pressure.addValue(1, 120)
        assertEquals("Enter both values", rule.validate(pressure))
        pressure.addValue(2, 80)
        assertNull(rule.validate(pressure))
        // the rule only checks keyed number states
        assertNull(rule.validate(NumbersSetState(13, 9, 13)))
    }

    @Test
    fun changedValuesAreSentAndRemovedOnesAreDeletedAtTheirOwnTime() {
        val weight = NumbersMapState(85, 4, 23)
        weight.addInitialValue(1, DataPoint(sectionId = 23, blockId = 4, dataPid = 85, dataPid2 = 1,
            dataValue = 61.0, _dateTime = "2024-03-05 08:00:00"))
        assertFalse(weight.hasChanges())
        // the same value again is no change
        assertFalse(weight.addValue(1, 61))

        // addValue reports whether the value changed: 61 to 62 does.
        assertTrue(weight.addValue(1, 62))
        assertTrue(weight.hasChanges())
        val now = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 9, 30, 0) }
        // The edited point keeps its key, data_pid2 1, but takes the time passed in rather than
        // the loaded point's time. The value is written as a whole number.
        val updated = weight.getUpdatedEntries(now)
        assertEquals(1, updated.size)
        with(updated[0]) {
            assertEquals(85, getInt("data_pid"))
            assertEquals(1, getInt("data_pid2"))
            assertEquals(62, getInt("data_value"))
            assertEquals("2024-03-05 09:30:00", getString("datetime"))
            assertEquals(4, getInt("block_id"))
            assertEquals(23, getInt("section_id"))
        }
        // Editing a loaded point is an update only, so nothing is new.
        assertTrue(weight.getNewEntries(now).isEmpty())

        // cleared: the saved point is deleted (value 1) at the time it was saved
        assertTrue(weight.removeValue(1, 62))
        val deleted = weight.getNewEntries(now)
        assertEquals(1, deleted.size)
        assertEquals(1, deleted[0].getInt("data_value"))
        assertEquals("2024-03-05 08:00:00", deleted[0].getString("datetime"))
        // Clearing the value also withdraws the pending update, so only the deletion is sent.
        assertTrue(weight.getUpdatedEntries(now).isEmpty())
    }

    @Test
    fun aRemovedPairIsDeletedAtItsOwnTimeAndAKeptOneStays() {
        val pairs = NumberPairsListState(105, 6, 5)
        pairs.addDataPoint(DataPoint(sectionId = 5, blockId = 6, dataPid = 105, dataPid2 = 3,
            dataValue = 1.0, _dateTime = "2024-03-05 08:00:00"))
        pairs.addDataPoint(DataPoint(sectionId = 5, blockId = 6, dataPid = 105, dataPid2 = 4,
            dataValue = 1.0, _dateTime = "2024-03-05 08:10:00"))
        assertFalse(pairs.hasChanges())

        // removeValue(3, 1) matches the loaded pair with data_pid2 3 and value 1, so it reports a
        // change.
        assertTrue(pairs.removeValue(3, 1))
        assertTrue(pairs.hasChanges())
        val now = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 9, 30, 0) }
        // only the removed pair is deleted, at the time it was saved; the kept one is not touched
        val deleted = pairs.getNewEntries(now).map { it as JSONObject }
        assertEquals(1, deleted.size)
        assertEquals(3, deleted[0].getInt("data_pid2"))
        assertEquals("2024-03-05 08:00:00", deleted[0].getString("datetime"))
        assertTrue(pairs.getUpdatedEntries(now).isEmpty())
    }

    @Test
    fun restoredDefaultsOfATimedSetAreSentAtTheSaveTime() {
        // The fourth argument, true here, is what the test name calls a timed set. Its restored
        // default of 2 is sent as an update stamped with the save time.
        val symptoms = NumbersSetState(13, 9, 13, true)
        symptoms.addDefaultValue(2)
        assertTrue(symptoms.restoreDefaults())
        val now = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 9, 30, 0) }
        val updated = symptoms.getUpdatedEntries(now)
        assertEquals(1, updated.size)
        assertEquals(2, updated[0].getInt("data_value"))
        assertEquals("2024-03-05 09:30:00", updated[0].getString("datetime"))
    }
}
