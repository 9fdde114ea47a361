/*
 * Drives MinuteClinicPresenter and MinuteClinicDataSource against a stub server started once for
 * the class, with a recording Screen as the view. The data source is built by hand from the app's
 * Hilt component, so its requests carry the access token the test writes into preferences. The
 * calls must come in order: the zip-code search fills getClinicResults, then a date and
 * coordinates are set before slots are fetched, then a slot index is chosen before booking. The
 * first test adds a conflicting visit to the server's ClinicRoutes after the slots are loaded, so
 * the app still thinks the slot is free when it books.
 */
package com.dordevan.minuteclinic

import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppComponent
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.minuteclinic.datasource.CvsRestService
import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource
import com.dordevan.minuteclinic.models.PatientInfo
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import stubserver.PregnancyApiServer
import stubserver.routes.ClinicRoutes

/**
 * The presenter's booking against the server's clinic service: a time taken by someone else after
 * the times were loaded is refused by the server, and the screen gets the scheduling error, not a
 * confirmation. A clinic's details keep its walk-in-today and another-day states as the server
 * gives them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class MinuteClinicPresenterTest {

    /**
     * Records each view callback as a short string in call order, so one list comparison checks
     * both which screens were shown and their sequence; the confirmation's arguments are not kept.
     */
    private class Screen : MinuteClinicView {
        val shown = mutableListOf<String>()
        override fun showError(titleId: Int, messageId: Int) { shown += "error $titleId $messageId" }
        override fun showPatientDetails() { shown += "details" }
        override fun showConfirmation(isHoldInLine: Boolean, confirmationCode: String, appointmentTime: String?) { shown += "confirmation" }
        override fun showPickATime() { shown += "pick a time" }
    }

    @Test
    fun aTimeTakenMeanwhileIsReportedAsTheSchedulingError() {
        val app = BaseApplication.getInstance()
        // signUp returns a pair whose second element is the access token; storing it signs the app
        // in for the data source's requests.
        app.preferences.accessToken = server.state.signUp("late.booker@example.com", "Bump-2-Baby!", "US", 1).second
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val dataSource = MinuteClinicDataSource(component.restService(), CvsRestService(component.retrofit()),
            component.preferences(), component.remoteConfig())
        val screen = Screen()
        val presenter = MinuteClinicPresenter(dataSource, screen)
        val tomorrow = LocalDate.now().plusDays(1)

        runBlocking { dataSource.getClinicsWithZipCode("62701") }
        // first throws if the zip search returned no clinic with this id, which fails the test
        // before any booking.
        val clinic = dataSource.getClinicResults().clinics.first { it.id == "2101" }
        presenter.onDateSelected(tomorrow, clinic)
        // The clinic's first offered service becomes the data source's coordinates; this is set
        // before the slot request below.
        dataSource.coordinates = clinic.details!!.servicesOffered.toList().first()
        assertEquals(listOf("9:00 AM", "9:30 AM", "10:00 AM", "2:00 PM"), runBlocking { dataSource.getAppointmentSlots() }.appointmentSlots)
        // Index 0 picks "9:00 AM" from the slot list checked above.
        dataSource.selectedTimeSlotIndex = 0
        val routes = server.routeFiles.filterIsInstance<ClinicRoutes>().first()
        // Puts another patient's 09:00 visit for tomorrow straight into the server's route state
        // after the slots were loaded, so only the server knows the chosen slot is gone.
        routes.visits.add(ClinicRoutes.Visit("MC1", "2101", tomorrow.toString(), "09:00", "Other", "Patient", null, "30"))

        runBlocking {
            presenter.makeAppointment(PatientInfo("Ada", "Lovelace", "01/02/1990", "F", "late.booker@example.com",
                "2175550199", "62701", true, true))
        }
        // "pick a time" comes from onDateSelected; the booking then adds only the scheduling error
        // and no "confirmation".
        assertEquals(listOf("pick a time", "error ${R.string.appointment_error_title} ${R.string.schedule_appointment_error_message}"), screen.shown)
        // The refused booking left no visit under the patient's last name on the server.
        assertTrue(routes.visits.none { it.lastName == "Lovelace" })
    }

    @Test
    fun aClinicWithNoWalkInsTodayStillTakesVisitsAnotherDay() {
        val app = BaseApplication.getInstance()
        app.preferences.accessToken = server.state.signUp("clinic.planner@example.com", "Bump-2-Baby!", "US", 1).second
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val dataSource = MinuteClinicDataSource(component.restService(), CvsRestService(component.retrofit()),
            component.preferences(), component.remoteConfig())

        runBlocking { dataSource.getClinicsWithZipCode("62701") }

        val details = dataSource.getClinicResults().clinics.first { it.id == "2102" }.details!!
        // Clinic 2102's details as the server gives them: no walk-in today, but open another day.
        assertFalse(details.visitTodayStatus)
        assertTrue(details.visitAnotherDayStatus)
    }

    companion object {
        /**
         * Shared by every test in the class; set in startServer before the first test runs and
         * stopped after the last.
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
