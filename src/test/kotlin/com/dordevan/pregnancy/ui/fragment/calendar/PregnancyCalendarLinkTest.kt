package com.dordevan.pregnancy.ui.fragment.calendar

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import calendartest.CalendarScreens
import calendartest.CalendarScreens.idleUntil
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.IntentFilterActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The calendar as its link opens it (wellnesspregnancy://calendar?date=, taken by
 * IntentFilterActivity): the home screen opens on the calendar at the linked day, and a date the
 * link garbles opens it at today.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PregnancyCalendarLinkTest {

    @Test
    fun theLinkOpensTheCalendarAtItsDayAndAGarbledDateAtToday() {
        val account = CalendarScreens.signIn(server, "cal.link@example.com")
        val today = LocalDate.now()
        val linked = today.withDayOfMonth(if (today.dayOfMonth == 12) 13 else 12)
        val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        server.state.save(account, "501", mapOf(today.atTime(9, 0).format(stamp) to mapOf("3" to "Call the midwife")))
        server.state.save(account, "501", mapOf(linked.atTime(18, 0).format(stamp) to mapOf("2" to "Car seat")))

        var main = follow("wellnesspregnancy://calendar?date=$linked")
        idleUntil("the linked day's note") { notes(main).any { it.contains("Car seat") } }
        assertFalse(notes(main).any { it.contains("Call the midwife") })

        main = follow("wellnesspregnancy://calendar?date=the-12th")
        idleUntil("today's note") { notes(main).any { it.contains("Call the midwife") } }
        assertFalse(notes(main).any { it.contains("Car seat") })
    }

    /** Opens the link as the system hands it over and the home screen that it starts. */
    private fun follow(link: String): MainActivity {
        val app = CalendarScreens.app
        val router = Robolectric.buildActivity(IntentFilterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)).setup().get()
        // The notice that the link opens this app comes first; the link is followed once it closes.
        idleUntil("the notice") { router.supportFragmentManager.fragments.any { it is OviaAlertDialog } }
        router.supportFragmentManager.fragments.filterIsInstance<OviaAlertDialog>().first().dismiss()
        var started: Intent? = null
        idleUntil("the home screen") {
            while (started == null) {
                val next = shadowOf(router).nextStartedActivity ?: break
                if (next.component?.className == MainActivity::class.java.name) started = next
            }
            started != null
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        idleUntil("the calendar") { main.supportFragmentManager.findFragmentByTag("CalendarFragment")?.view != null }
        return main
    }

    /** The texts of the calendar's notes tab (the link opens the data tab: the user taps the notes). */
    private fun notes(main: MainActivity): List<String> {
        val calendar = main.supportFragmentManager.findFragmentByTag("CalendarFragment")?.view ?: return emptyList()
        val tabs = calendar.findViewById<TabLayout>(R.id.tabs)
        if (tabs.selectedTabPosition != 0) tabs.getTabAt(0)!!.select()
        return CalendarScreens.shownTexts(calendar.findViewById<RecyclerView>(R.id.notes_list))
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
