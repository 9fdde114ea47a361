package com.britezo.pregnancy.model

import com.dordevan.doctorappointment.data.model.TrackData
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The daily summary wraps the day's tracked activities (property 96) into Activity rows and sends
 * the selected ones back as they are.
 */
class ActivityTest {

    @Test
    fun aJogWithNoEntryOfItsOwnIsWrappedWithItsIdAndDuration() {
        val jog = object : TrackData() { init { subtype = Activity.ACTIVITY_JOG; value = 30.0 } }

        val wrapped = Activity.wrap(listOf(jog)).single()

        assertEquals(Activity.ACTIVITY_JOG, wrapped.id)
        assertEquals(30, wrapped.duration)
    }
}
