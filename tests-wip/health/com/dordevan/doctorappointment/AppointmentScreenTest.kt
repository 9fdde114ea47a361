package com.dordevan.doctorappointment

import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.ui.AppointmentActivity
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import com.dordevan.health.HealthScreens.touch
import com.dordevan.health.HealthScreens.type
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDateTime

/**
 * A doctor appointment as the day's summary opens a new one (AppointmentActivity.createIntent):
 * saving without a doctor type is refused; the type, the tests picked on the tests screen and a
 * note are saved on the server under the appointment's date and time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class AppointmentScreenTest {

    @Test
    fun appointmentWithItsTestsIsSavedOnceADoctorTypeIsChosen() {
        val account = signIn(server, "appointment.member@example.com")
        val app = BaseApplication.getInstance()
        val time = LocalDateTime.of(2026, 12, 21, 9, 30)
        val screen = Robolectric.buildActivity(AppointmentActivity::class.java,
            AppointmentActivity.createIntent(app, Appointment(time), false)).setup().get()
        val save = app.getString(R.string.save)
        idleUntil("form shown", screen) { shows(screen, app.getString(R.string.doctor_type)) }

        tap(screen, save)
        assertTrue(server.state.entries(account, "529").isEmpty())
        assertFalse(screen.isFinishing)

        touch(screen, app.getString(R.string.doctor_type))
        tap(screen, app.getString(R.string.doctorTypeMidwife))
        tap(screen, app.getString(R.string.tests))
        idleUntil("tests shown", screen) { shows(screen, app.getString(R.string.testRh)) }
        tap(screen, app.getString(R.string.testAmniocentesis))
        tap(screen, app.getString(R.string.testRh))
        tap(screen, save)
        idleUntil("back on the appointment", screen) { shows(screen, app.getString(R.string.notes)) }
        type(screen, app.getString(R.string.notes), "Ask about the Rh shot")
        tap(screen, save)

        idleUntil("appointment saved", screen) { server.state.entries(account, "529").isNotEmpty() }
        val (key, saved) = server.state.entries(account, "529").single()
        assertTrue(key.startsWith("2026-12-21 09:30"))
        assertEquals("4", (saved as Map<*, *>)["2"].toString().removeSuffix(".0"))
        assertEquals("4,10", saved["3"])
        assertEquals("Ask about the Rh shot", saved["4"])
        idleUntil("closed") { screen.isFinishing }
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
