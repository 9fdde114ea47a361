/*
 * Feeds TimelineHeader one TimelineUiModel at a time through setData and reads back the fields it
 * derives, using real AppPreferences on a plain Robolectric application. Every item comes from
 * item(), which gives it a fresh id and BackendFields with a fixed first value of 2; the subtype
 * decides which header field the value fills. reset clears what setData filled, and dueDate falls
 * back to the preferences when no item gave one.
 */
package com.dordevan.pregnancy.model

import app.main.AppPreferences
import com.britezo.pregnancy.application.AppConfig
import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * The timeline's header (the user's week) is filled from the week's items the server sends:
 * week, day and trimester numbers, the due date, the avatar and the baby's birth date.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimelineHeaderTest {
    /**
     * Increased for each item, so no two items in a test share an id.
     */
    private var nextId = 1

    private fun item(subtype: Int, value: Any?, timestamp: String = "2026-12-01 09:00:00") =
        TimelineUiModel(nextId++, BackendFields(2, subtype, timestamp), valueObject = value)

    private fun header(): Pair<TimelineHeader, AppPreferences> {
        // The same preferences object is returned with the header, so a test can write values the
        // header then reads.
        val preferences: AppPreferences = AppConfig(RuntimeEnvironment.getApplication())
        return TimelineHeader(preferences) to preferences
    }

    @Test
    fun weekDayAndTrimesterComeFromTheirSubtypes() {
        val (header, _) = header()
        // JSON numbers arrive as Double
        header.setData(item(1030, 27.0))
        header.setData(item(2009, 3.0))
        header.setData(item(2008, 3.0))
        header.setData(item(1060, "2027-03-10"))

        // The Double values 27.0 and 3.0 come back as Int fields.
        assertEquals(27, header.weeks)
        assertEquals(3, header.days)
        assertEquals(3, header.trimester)
        assertEquals(LocalDate.of(2027, 3, 10), header.dueDate)
        assertFalse(header.isPostpartum)

        // reset drops the week set above, so weeks reads 0 rather than 27.
        header.reset()
        assertEquals(0, header.weeks)
    }

    @Test
    fun missingDueDateFallsBackToTheSavedOneThenToToday() {
        val (header, preferences) = header()
        // With no due-date item and nothing saved, the due date is today.
        assertEquals(LocalDate.now(), header.dueDate)

        // The saved date is set after the header was built and still shows up, so dueDate reads
        // preferences each time it is asked.
        preferences.babyDueDate = "2027-05-02"
        assertEquals(LocalDate.of(2027, 5, 2), header.dueDate)
    }

    @Test
    fun userPhotoWinsOverTheDefaultAvatarInEitherOrder() {
        val (header, _) = header()
        header.setData(item(516, "default.png", "2026-11-01 08:00:00"))
        header.setData(item(251, "mine.jpg", "2026-11-02 08:00:00"))
        // A later default at the newer item() timestamp does not replace the user's photo.
        header.setData(item(516, "other-default.png"))
        assertEquals("mine.jpg", header.avatar)
        // The stored timestamp is the photo item's, not that of either default.
        assertEquals("2026-11-02 08:00:00", header.avatarTimestamp)

        header.reset()
        // A value of "false" for the photo subtype leaves the avatar empty.
        header.setData(item(251, "false"))
        assertEquals("", header.avatar)
    }

    @Test
    fun birthDateMakesItPostpartumAndEmptyStateIsKept() {
        val (header, _) = header()
        header.setData(item(517, "2026-12-01 06:30:00"))
        // A null-valued item is accepted, and shouldShowEmpty is still true afterwards.
        header.setData(item(161, null))
        assertTrue(header.isPostpartum)
        // The birth item's string is parsed to a date-time, and having it makes the header
        // postpartum.
        assertEquals(LocalDateTime.of(2026, 12, 1, 6, 30), header.babyBirthDate)
        assertTrue(header.shouldShowEmpty)
    }
}
