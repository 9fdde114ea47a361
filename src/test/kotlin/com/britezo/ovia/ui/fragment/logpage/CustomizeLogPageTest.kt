/*
 * Drives the log page and its customize screen in Robolectric against one stub API server shared
 * by the class. Each test signs in, opens today's log page, clicks the customize menu item and
 * builds the customize activity from the intent that click started. Rows are toggled by title and
 * reordered by synthetic touch drags on a row's handle, then saved. The last entry the server
 * records for the account gives the saved titles, order and enabled flags. The first test also
 * feeds the result back to the log page and checks its reloaded headers.
 */
package com.britezo.ovia.ui.fragment.logpage

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.dlp.LogPageScreen.clickView
import com.dordevan.dlp.LogPageScreen.idle
import com.dordevan.dlp.LogPageScreen.idleUntil
import com.dordevan.dlp.LogPageScreen.open
import com.dordevan.dlp.LogPageScreen.signIn
import com.dordevan.dlp.LogPageScreen.state
import com.dordevan.dlp.LogPageScreen.texts
import com.dordevan.dlp.NewLogPageFragment
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import java.time.LocalDate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.PregnancyApiServer

/**
 * Customizing the log page, opened from the log page's own customize menu item: a list with no
 * section left on is refused; a section turned off is saved on the server and is gone from the log
 * page when it reloads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class CustomizeLogPageTest {

    /**
     * The expected flags hold only if every section starts enabled: clicking all seven titles
     * turns all off, and the later four clicks turn Mood, Weight, Medications and Notes back on.
     */
    @Test
    fun aSectionTurnedOffIsSavedAndLeavesTheLogPage() {
        val account = signIn(server, "ada@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        // idleUntil takes a lambda that describes the current state and a condition to wait for;
        // the page is ready once its sections have loaded.
        idleUntil({ state(page) }) { "symptoms" in texts(page) }

        // Clicking the menu item only records a started-for-result intent; the request is kept so
        // the same intent can carry the result back to the page later.
        shadowOf(page).clickMenuItem(R.id.customize)
        val request = shadowOf(page).nextStartedActivityForResult
        // Building the activity from the recorded intent gives the customize screen the extras the
        // log page sent.
        val customize = Robolectric.buildActivity(FragmentHolderActivity::class.java, request.intent).setup().get()
        val list = customize.findViewById<RecyclerView>(R.id.recycler_view)
        // Both counts are needed, seven adapter rows and seven laid-out children, because rows are
        // later found among the list's children by title. The tall screen qualifier in @Config
        // lets all seven fit.
        idleUntil({ "${list.adapter?.itemCount} rows, ${list.childCount} shown" }) { list.adapter?.itemCount == 7 && list.childCount == 7 }

        // Every section off: refused, nothing saved.
        listOf("Mood", "Symptoms", "Weight", "Medications", "Notes", "Sleep", "Custom medications").forEach { clickView(customize, it) }
        // With every section off, save must be refused with the no-section toast.
        save(customize)
        assertEquals(customize.getString(R.string.no_section_enabled),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString())
        // An empty entry list shows the refusal happened before any request reached the server.
        assertTrue(server.state.entries(account, "243").isEmpty())

        listOf("Mood", "Weight", "Medications", "Notes").forEach { clickView(customize, it) }
        // Notes is dragged by its handle above Medications.
        dragUpOneRow(list, "Notes")
        save(customize)
        // Waiting for isFinishing makes sure the save completed and the screen closed before the
        // server's entries are read.
        idleUntil { customize.isFinishing }
        // RESULT_OK is the result the log page reloads on below.
        assertEquals(Activity.RESULT_OK, shadowOf(customize).resultCode)
        @Suppress("UNCHECKED_CAST")
        val order = server.state.entries(account, "243").last().second as List<Map<String, Any?>>
        // Notes now comes before Medications because of the drag of just over one row, and the
        // other sections keep their loaded order.
        assertEquals(listOf("Mood" to true, "Symptoms" to false, "Weight" to true, "Notes" to true, "Medications" to true,
            "Sleep" to false, "Custom medications" to false),
            order.map { it["title"] to it["enabled"] })

        // Back on the log page, which reloads on the customize screen's result.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The wait ends only when the disabled Symptoms header is gone and the text calm from an
        // enabled section is shown.
        idleUntil { "symptoms" !in texts(page) && "calm" in texts(page) }
        // The weight section's header is the wellness title string, lowercased to match the page's
        // texts.
        val weight = page.getString(R.string.wellnessSectionTitle).lowercase()
        val headers = listOf("mood", "symptoms", weight, "medications", "notes")
        // Filtering the page's texts by the known headers keeps their on-screen order, which must
        // equal the saved order without Symptoms.
        assertEquals(listOf("mood", weight, "notes", "medications"), texts(page).filter { it in headers })
    }

    /**
     * Checks that a drag of 2.5 rows in one move event is saved in exactly the order the list then
     * shows.
     */
    @Test
    fun aSectionDraggedPastTwoRowsInOneMoveIsSavedInTheOrderShown() {
        val account = signIn(server, "ben@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "symptoms" in texts(page) }

        shadowOf(page).clickMenuItem(R.id.customize)
        val request = shadowOf(page).nextStartedActivityForResult
        val customize = Robolectric.buildActivity(FragmentHolderActivity::class.java, request.intent).setup().get()
        val list = customize.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil({ "${list.adapter?.itemCount} rows, ${list.childCount} shown" }) { list.adapter?.itemCount == 7 && list.childCount == 7 }

        // A fast drag: Notes passes Medications and Weight in a single move.
        dragUpInOneMove(list, "Notes", rows = 2.5f)
        // Children are sorted by top because a RecyclerView's child index need not follow the
        // on-screen order after items move.
        val shown = (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
            .map { it.findViewById<TextView>(R.id.el_section_title).text.toString() }
        // Notes started below Weight and Medications; the single 2.5-row move must carry it past
        // both.
        assertEquals(listOf("Mood", "Symptoms", "Notes", "Weight", "Medications", "Sleep", "Custom medications"), shown)
        save(customize)
        idleUntil { customize.isFinishing }
        @Suppress("UNCHECKED_CAST")
        val order = server.state.entries(account, "243").last().second as List<Map<String, Any?>>
        // The saved titles must match the displayed order exactly, not just contain the same
        // sections.
        assertEquals(shown, order.map { it["title"] })
    }

    /**
     * Drags a row's handle up by 8/6 of a row in eight small moves, so it passes only the row
     * directly above.
     */
    private fun dragUpOneRow(list: RecyclerView, title: String) {
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.el_section_title).text.toString() == title }
        val handle = row.findViewById<View>(R.id.el_section_toggle)
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        // Coordinates are relative to the list, because events are dispatched to it: handle
        // position in window minus list position, plus half the handle. For example, handle at
        // (400, 900), list at (0, 200), handle 48 px: x = 424, y = 724.
        val x = (at[0] - origin[0] + handle.width / 2).toFloat()
        val y = (at[1] - origin[1] + handle.height / 2).toFloat()
        // All events share this down time, as one gesture requires; each event time is an offset
        // from it.
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, dy: Float, time: Long) {
            val event = MotionEvent.obtain(start, start + time, action, x, y + dy, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            // Idling after every event lets the list react to it before the next event arrives.
            idle()
        }
        send(MotionEvent.ACTION_DOWN, 0f, 0)
        // Each step moves 1/6 row further up, 16 ms apart; with a 120 px row the offsets are -20,
        // -40, and so on to -160.
        for (step in 1..8) send(MotionEvent.ACTION_MOVE, -row.height * step / 6f, step * 16L)
        // UP at the last position, 160 px up for a 120 px row, drops the row one place higher.
        send(MotionEvent.ACTION_UP, -row.height * 8 / 6f, 200)
    }

    /** Drags [title] by its handle [rows] rows up in a single move event (the list takes the first move over). */
    private fun dragUpInOneMove(list: RecyclerView, title: String, rows: Float) {
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.el_section_title).text.toString() == title }
        val handle = row.findViewById<View>(R.id.el_section_toggle)
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        val x = (at[0] - origin[0] + handle.width / 2).toFloat()
        val y = (at[1] - origin[1] + handle.height / 2).toFloat()
        val start = SystemClock.uptimeMillis()
        // The one-pixel move comes first; the second jumps the whole distance, -300 px for rows =
        // 2.5 and a 120 px row; UP stays there. Events are 100 ms apart.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -1f, MotionEvent.ACTION_MOVE to -row.height * rows,
            MotionEvent.ACTION_UP to -row.height * rows)
            .forEachIndexed { i, (action, dy) ->
                val event = MotionEvent.obtain(start, start + i * 100L, action, x, y + dy, 0)
                list.dispatchTouchEvent(event)
                event.recycle()
                idle()
            }
    }

    /**
     * Idles before the click so toggles and drags settle, and after it so the save's work runs.
     */
    private fun save(customize: Activity) {
        idle()
        customize.findViewById<android.view.View>(R.id.save_button).performClick()
        idle()
    }

    companion object {
        /**
         * One server for every test in the class, started before the first and stopped after the
         * last; reading it before startServer throws.
         */
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stopForApp()
        }
    }
}
