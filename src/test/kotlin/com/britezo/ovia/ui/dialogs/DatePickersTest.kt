/*
 * Drives the bump photo entry against a stub API server, from an empty save that is refused to a
 * saved entry. The test opens the branded date picker from the date field, finds the calendar cell
 * for a chosen day through the picker's GridViews, and confirms it. It then checks the date shown
 * in the form, submits a caption and waits for the server to record an entry whose key starts with
 * that day. The server starts once for the class and is shared by every test in it.
 */
package com.britezo.ovia.ui.dialogs

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity
import com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * The branded date picker as the bump photo entry (opened from the timeline) uses it: the day
 * picked on its calendar becomes the entry's date, shown in the form and saved with the entry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class DatePickersTest {

    @Test
    fun theDayPickedOnTheCalendarIsTheSavedEntrysDate() {
        // A fresh account is registered on the stub server, and its token is stored so that the
        // app's requests are made as that user.
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("bump@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token

        // The entry type 502 passed here is also the key the saved entries are read back under.
        val activity = Robolectric.buildActivity(
            AddEntryDelegateActivity::class.java, AddEntryDelegateActivity.createIntent(app, 502, 1)
        ).setup().get()
        idle()
        // Exactly one AddEntryFragment must be hosted; single throws otherwise.
        val form = activity.supportFragmentManager.fragments.filterIsInstance<AddEntryFragment>().single()
        val view = form.requireView()

        // a bump entry needs a caption or a photo
        view.findViewById<View>(R.id.cancel_button).performClick()
        assertEquals(app.getString(R.string.entry_required_error), view.findViewById<TextInputLayout>(R.id.name_layout).error.toString())
        assertTrue(server.state.entries(account, "502").isEmpty())

        val today = LocalDate.now()
        // Takes the 3rd of the current month, or the 4th when today is the 3rd, so the picked day
        // always differs from today. For example, on the 3rd it picks the 4th.
        val day = today.withDayOfMonth(if (today.dayOfMonth == 3) 4 else 3)
        view.findViewById<View>(R.id.text_field).performClick()
        // The picker is shown as a child of the form's fragment, under this tag, once the click
        // has been processed.
        idleUntil { form.childFragmentManager.findFragmentByTag("BrandedDatePickerDialog") != null }
        val picker = form.childFragmentManager.findFragmentByTag("BrandedDatePickerDialog") as DialogFragment
        val pickerView = picker.requireDialog().window!!.decorView
        assertEquals(app.getString(R.string.select_date),
            pickerView.findViewById<TextView>(com.google.android.material.R.id.mtrl_picker_title_text).text.toString())
        // The calendar adapter's items are UTC-midnight millis, so the day is converted the same
        // way to match one of them exactly.
        clickDay(pickerView, day.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
        pickerView.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
        // The field shows the day as, for example, "Mar 3, 2024", in the default locale.
        assertEquals(DateTimeFormatter.ofPattern("MMM d, yyyy").format(day),
            view.findViewById<TextView>(R.id.text_field).text.toString())

        view.findViewById<TextView>(R.id.name_input).text = "Twenty weeks"
        view.findViewById<View>(R.id.cancel_button).performClick()
        // The save reaches the stub server asynchronously, so the test waits until an entry is
        // stored.
        idleUntil { server.state.entries(account, "502").isNotEmpty() }
        val (key, value) = server.state.entries(account, "502").single()
        // The entry key begins with the ISO date, such as 2024-03-03, which proves the picked day
        // was saved and not today.
        assertTrue(key, key.startsWith(day.toString()))
        assertTrue(value.toString(), "Twenty weeks" in value.toString())
        // The activity finishes itself once the save is done.
        idleUntil { activity.isFinishing }
    }

    /** Clicks the calendar cell of the day at [utcMillis]. */
    private fun clickDay(root: View, utcMillis: Long) {
        // Searches every month grid for the one whose adapter holds the day, and fails if no grid
        // shows it.
        val grid = grids(root).firstOrNull { grid -> (0 until grid.adapter.count).any { grid.adapter.getItem(it) == utcMillis } }
            ?: error("no month shows the day")
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == utcMillis }
        // getChildAt counts only the rows that are laid out, so the adapter position is shifted by
        // the first visible one.
        val cell = grid.getChildAt(position - grid.firstVisiblePosition)
        // Calls the grid's item-click path directly, as a tap on that cell would.
        grid.performItemClick(cell, position, grid.adapter.getItemId(position))
        idle()
    }

    /**
     * Collects all GridViews depth-first; each month of the calendar is one grid.
     */
    private fun grids(view: View): List<GridView> = when (view) {
        is GridView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { grids(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // One server serves every test of the class and is stopped after the last one.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
