/*
 * Drives the appointment screen through three paths: the app's deep link, the calendar tab of
 * MainActivity, and an AppointmentViewModel built by hand. The first two paths sign in a new
 * account on the shared PregnancyApiServer, catch the intent that starts AppointmentActivity,
 * launch that activity themselves and work its Compose form through the HealthScreens helpers.
 * They check what ends up under "529" in the server's state. The third path swaps the REST
 * interface for a proxy, so the test can record which calls a save sends when an update is
 * refused. Each test signs in with its own email, so their entries stay apart on the one server.
 */
package com.dordevan.doctorappointment

import android.content.Intent
import android.net.Uri
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.doctorappointment.ui.AppointmentActivity
import com.dordevan.health.HealthScreens.idle
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import com.dordevan.health.HealthScreens.touch
import com.dordevan.health.HealthScreens.type
import com.dordevan.pregnancy.ui.activity.IntentFilterActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.health.HealthScreens.nodes
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import androidx.lifecycle.SavedStateHandle
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.UpdateStatus
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import com.dordevan.doctorappointment.data.enums.DoctorType
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.remote.AppointmentRepository
import com.dordevan.doctorappointment.viewmodel.AppointmentViewModel
import java.lang.reflect.Proxy
import java.time.LocalTime

/**
 * A doctor appointment as the app's link opens a new one (wellnesspregnancy://data-entry/doc-appt,
 * taken by IntentFilterActivity: today at 10:00): saving without a doctor type is refused; back and
 * Save on the tests screen both return to the form, and the type, the tests ticked there and a
 * note are saved on the server under the appointment's date and time. An appointment the calendar
 * lists opens for editing, with Delete, which removes it from the server once confirmed. An edit
 * that moves an appointment to another time leaves the original in place when the save fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class AppointmentScreenTest {

    @Test
    fun appointmentWithItsTestsIsSavedOnceADoctorTypeIsChosen() {
        val account = signIn(server, "appointment.member@example.com")
        val app = BaseApplication.getInstance()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("wellnesspregnancy://data-entry/doc-appt")).setPackage(app.packageName)
        val router = Robolectric.buildActivity(IntentFilterActivity::class.java, link).setup().get()
        // IntentFilterActivity first shows an OviaAlertDialog. The test dismisses the first one
        // and only then waits for the started activity.
        idleUntil("the notice", router) { router.supportFragmentManager.fragments.any { it is OviaAlertDialog } }
        router.supportFragmentManager.fragments.filterIsInstance<OviaAlertDialog>().first().dismiss()
        var opened: Intent? = null
        idleUntil("appointment started", router) {
            // Each nextStartedActivity call takes the next recorded intent and returns null when
            // none is left, which ends the sequence. Intents for other activities are used up and
            // skipped.
            opened = generateSequence { shadowOf(router).nextStartedActivity }
                .firstOrNull { it.component?.className == AppointmentActivity::class.java.name }
            opened != null
        }
        // Robolectric only records the started intent, so the test builds AppointmentActivity from
        // it, and whatever extras the router put there carry over.
        val screen = Robolectric.buildActivity(AppointmentActivity::class.java, opened).setup().get()
        val save = app.getString(R.string.save)
        idleUntil("form shown", screen) { shows(screen, app.getString(R.string.doctor_type)) }

        // No doctor type has been chosen yet. One idle pass is enough, since nothing should reach
        // the server and the screen must stay open.
        tap(screen, save)
        idle()
        assertTrue(server.state.entries(account, "529").isEmpty())
        assertFalse(screen.isFinishing)

        touch(screen, app.getString(R.string.doctor_type))
        tap(screen, app.getString(R.string.doctorTypeMidwife))
        tap(screen, app.getString(R.string.tests))
        idleUntil("tests shown", screen) { shows(screen, app.getString(R.string.testRh)) }
        tap(screen, app.getString(R.string.testAmniocentesis))
        // Back through the dispatcher leaves the tests screen without closing the activity, as the
        // isFinishing check confirms.
        screen.onBackPressedDispatcher.onBackPressed()
        idleUntil("back on the form", screen) { shows(screen, app.getString(R.string.notes)) }
        assertFalse(screen.isFinishing)

        // The tick made before going back is still set, so only Rh is added on this visit.
        tap(screen, app.getString(R.string.tests))
        // The form fades out as the tests come in: until it has gone, its own Save is still there.
        idleUntil("tests shown again", screen) { shows(screen, app.getString(R.string.testRh)) && !shows(screen, app.getString(R.string.notes)) }
        tap(screen, app.getString(R.string.testRh))
        tap(screen, save)
        idleUntil("back on the form after Save", screen) { shows(screen, app.getString(R.string.notes)) }
        type(screen, app.getString(R.string.notes), "Ask about the Rh shot")
        tap(screen, save)

        // The save is asynchronous. Waiting on the server's entries, rather than on the screen,
        // makes sure the request has landed before the checks read them.
        idleUntil("appointment saved", screen) { server.state.entries(account, "529").isNotEmpty() }
        val (key, saved) = server.state.entries(account, "529").single()
        // The entry key starts with the date and time of the appointment. A new appointment from
        // the link opens for today at 10:00.
        assertTrue(key, key.startsWith("${LocalDate.now()} 10:00"))
        // removeSuffix lets the check pass whether the value was stored as an integer or as a
        // double, so 4.0 reads as "4".
        assertEquals("4", (saved as Map<*, *>)["2"].toString().removeSuffix(".0"))
        // There are two comma-joined values, so the tick made before leaving with back was kept
        // along with the one saved with Save.
        assertEquals("4,10", saved["3"])
        assertEquals("Ask about the Rh shot", saved["4"])
        idleUntil("closed") { screen.isFinishing }
    }

    @Test
    fun calendarsAppointmentOpensForEditingAndIsDeletedOnceConfirmed() {
        val account = signIn(server, "appointment.edit@example.com")
        val app = BaseApplication.getInstance()
        val day = LocalDate.now()
        // Seeds an existing appointment today at 14:30, shaped like the one the first test writes,
        // so the calendar has something to list.
        server.state.save(account, "529", mapOf("$day 14:30:00" to mapOf("2" to 4, "3" to "10", "4" to "Bring the scans")))

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, 3)).setup().get()
        idle()
        // Setting selectedItemId goes through the bottom navigation's listener, the same way a tap
        // on the calendar item does.
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_calendar
        idleUntil("the calendar", main) { main.supportFragmentManager.findFragmentByTag("CalendarFragment")?.view != null }
        val calendar = main.supportFragmentManager.findFragmentByTag("CalendarFragment")!!.requireView()
        calendar.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        val midwife = app.getString(R.string.doctorTypeMidwife)
        var entry: View? = null
        // The walk covers every descendant of the list. isShown leaves out rows that are attached
        // but hidden. The statement after the semicolon is the lambda's result.
        idleUntil("the day's appointment", main) {
            entry = views(calendar.findViewById<RecyclerView>(R.id.notes_list))
                .firstOrNull { it is TextView && it.isShown && it.text.contains(midwife) }; entry != null
        }
        // The matching text view has no listener of its own, so the click goes to its nearest
        // ancestor that has one.
        generateSequence(entry) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        var opened: Intent? = null
        idleUntil("appointment started", main) {
            opened = generateSequence { shadowOf(main).nextStartedActivity }
                .firstOrNull { it.component?.className == AppointmentActivity::class.java.name }
            opened != null
        }
        val screen = Robolectric.buildActivity(AppointmentActivity::class.java, opened).setup().get()
        // The seeded note showing means the appointment's data has loaded into the form.
        idleUntil("the appointment", screen) { shows(screen, "Bring the scans") }

        val delete = app.getString(R.string.delete)
        tap(screen, delete)
        idleUntil("asked first", screen) { shows(screen, "Delete this appointment?") }
        // Tapping the toolbar's Delete only asks for confirmation. The entry must still be on the
        // server.
        assertEquals(1, server.state.entries(account, "529").size)
        // The dialog's own Delete, shown after the toolbar's.
        nodes(screen).last { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == delete } }
            .let { n -> generateSequence(n) { it.parent }.first { SemanticsActions.OnClick in it.config } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil("deleted", screen) { server.state.entries(account, "529").isEmpty() }
        idleUntil("closed") { screen.isFinishing }
    }

    @Test
    fun anAppointmentMovedToAnotherTimeIsKeptWhenItsSaveFails() {
        signIn(server, "appointment.move@example.com")
        val app = BaseApplication.getInstance()
        val sent = mutableListOf<String>()
        // The server takes deletes and refuses updates.
        val rest = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IOviaRestService::class.java)) { _, _, args ->
            sent += args[0] as String
            PropertiesStatus(listOf(UpdateStatus("529", if (args[0] == "delete") "ok" else "fail", "", null)), null)
        } as IOviaRestService
        // The view model opens in edit mode on a 14:30 appointment. The gear service proxy throws
        // on any call, so any use of it fails the test.
        val viewModel = AppointmentViewModel(
            SavedStateHandle(mapOf("edit_mode" to true, "data" to Appointment(LocalDate.now().atTime(14, 30), doctorType = DoctorType.MIDWIFE))),
            AppointmentRepository(OviaRestService(app.preferences, app.restService.networkInfoProvider, rest,
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGearRestService::class.java)) { _, _, _ -> error("no gear call") } as IGearRestService)),
            app.preferences
        )
        // Moving the appointment from 14:30 to 16:00 makes the save a change of time, not just an
        // edit in place.
        viewModel.model.timeState.value = LocalTime.of(16, 0)

        viewModel.onSaveClicked()
        idle()

        // Only the refused update was sent. No delete of the 14:30 original followed, so it stays
        // on the server.
        assertEquals(listOf("update"), sent)
    }

    /**
     * Lists the view and all its descendants depth-first, parents before children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * One server serves every test in the class. It starts before the first test and stops after
     * the last.
     */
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
