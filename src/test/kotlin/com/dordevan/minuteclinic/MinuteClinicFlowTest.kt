/*
 * Drives the clinic booking flow through its activity under Robolectric, against one test API
 * server started for the whole class. Tests that reach the server sign up an account and set its
 * token as the app's access token. They then build the activity, tap get started, and move from
 * fragment to fragment, awaiting each step with idleUntil on the fragment in the container or on a
 * view being shown. Bookings are checked against the visits recorded by the server's clinic
 * routes. Other tests cover the hours dialog across recreation, the location permission request, a
 * location search under a German default locale, and the screener's refusal.
 */
package com.dordevan.minuteclinic

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppComponent
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.minuteclinic.confirmation.ConfirmationScreenFragment
import com.dordevan.minuteclinic.details.PatientDetailsFragment
import com.dordevan.minuteclinic.models.ClinicHour
import com.dordevan.minuteclinic.pickatime.PickATimeFragment
import com.dordevan.minuteclinic.screener.CovidScreenerFragment
import com.dordevan.minuteclinic.search.ClinicHoursDialog
import com.dordevan.minuteclinic.search.MinuteClinicSearchFragment
import com.google.android.gms.location.LocationServices
import com.google.android.material.textfield.TextInputLayout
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
import org.threeten.bp.LocalDate
import java.util.Locale
import stubserver.PregnancyApiServer
import stubserver.routes.ClinicRoutes

/**
 * A clinic visit from MinuteClinicActivity's own start: a bad ZIP code is refused, a good one
 * finds the clinics near it on the server, and a visit another day at the first one is scheduled
 * for the open time picked with the patient's details, booked on the server; a place in line
 * today is held only once the details form is complete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class MinuteClinicFlowTest {

    @Test
    fun searchesByZipPicksATimeAndSchedulesTheVisit() {
        val app = BaseApplication.getInstance()
        // signUp returns a pair whose second item is the token; storing it as the access token
        // signs the app in for the requests below.
        val (_, token) = server.state.signUp("clinic.patient@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        val activity = Robolectric.buildActivity(MinuteClinicActivity::class.java, Intent(app, MinuteClinicActivity::class.java))
            .setup().get()
        activity.findViewById<View>(R.id.get_started_button).performClick()
        idleUntil { current(activity) is MinuteClinicSearchFragment }

        val zip = activity.findViewById<TextView>(R.id.zip_code_search)
        // Three digits are too few for a ZIP code, so the search is refused with an error on the
        // search bar.
        zip.text = "627"
        // Sending the done action runs the search, as the keyboard's done key would.
        zip.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Enter a valid ZIP code", activity.findViewById<TextInputLayout>(R.id.search_bar_layout).error.toString())

        zip.text = "62701"
        zip.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val total = activity.findViewById<TextView>(R.id.total_clinics_found)
        // The total only shows once results have come back from the server.
        idleUntil { total.isShown }
        assertEquals("2 clinics found", total.text.toString())

        val results = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The holder stays null until the list has laid out its rows, which needs the looper to
        // run after the data arrives.
        idleUntil { results.findViewHolderForAdapterPosition(0) != null }
        val first = results.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(first.findViewById<TextView>(R.id.clinic_address).text.startsWith("10 Main St"))
        // Visiting another day leads to the time picker for this clinic.
        first.findViewById<View>(R.id.visit_another_day_button).performClick()
        idleUntil { current(activity) is PickATimeFragment }

        val slots = activity.findViewById<RecyclerView>(R.id.appointment_slots)
        idleUntil { slots.findViewHolderForAdapterPosition(1) != null }
        // Position 1, the second slot, reads 9:30 AM; below, the server records it as "09:30".
        assertEquals("9:30 AM", (slots.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text.toString())
        slots.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { current(activity) is PatientDetailsFragment }

        fun field(id: Int, text: String) = activity.findViewById<TextInputLayout>(id).editText!!.setText(text)
        field(R.id.first_name, "Ada")
        field(R.id.last_name, "Lovelace")
        field(R.id.date_of_birth, "01021990")
        field(R.id.zip_code, "62701")
        field(R.id.email, "clinic.patient@example.com")
        field(R.id.patient_phone, "(217) 555-0199")
        activity.findViewById<RadioButton>(R.id.sex_female).isChecked = true
        activity.findViewById<RadioButton>(R.id.mobile_yes).isChecked = true
        activity.findViewById<AppCompatCheckBox>(R.id.text_updates_checkbox).isChecked = true
        activity.findViewById<View>(R.id.submit_button).performClick()

        // The clinic route file keeps the visits posted to the server, which is where the booking
        // is checked.
        val routes = server.routeFiles.filterIsInstance<ClinicRoutes>().first()
        idleUntil { current(activity) is ConfirmationScreenFragment }
        val visit = routes.visits.single()
        // The visit is at the first result's clinic, for tomorrow, at the picked slot, with the
        // entered first name.
        assertEquals(listOf("2101", LocalDate.now().plusDays(1).toString(), "09:30", "Ada"),
            listOf(visit.clinicId, visit.date, visit.slot, visit.firstName))
        // The code shown on confirmation must match the one the server gave the visit.
        assertEquals(visit.confirmationCode, activity.findViewById<TextView>(R.id.confirmation_code).text.toString())
    }

    @Test
    fun holdsAPlaceInLineTodayOnceTheDetailsFormIsComplete() {
        val app = BaseApplication.getInstance()
        val (_, token) = server.state.signUp("walk.in@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        val activity = Robolectric.buildActivity(MinuteClinicActivity::class.java, Intent(app, MinuteClinicActivity::class.java))
            .setup().get()
        activity.findViewById<View>(R.id.get_started_button).performClick()
        idleUntil { current(activity) is MinuteClinicSearchFragment }
        val zip = activity.findViewById<TextView>(R.id.zip_code_search)
        zip.text = "62701"
        zip.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val results = activity.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { results.findViewHolderForAdapterPosition(0) != null }
        // Visit today skips the time picker and goes straight to the details form.
        results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.visit_today_button).performClick()
        idleUntil { current(activity) is PatientDetailsFragment }
        // Kept so the message dialog can be looked up in this fragment's child fragment manager
        // after submit.
        val details = current(activity)!!

        fun field(id: Int, text: String) = activity.findViewById<TextInputLayout>(id).editText!!.setText(text)
        // Every other field holds a valid value, so the empty first name is the only reason for
        // the refusal.
        field(R.id.first_name, "")
        field(R.id.last_name, "Hopper")
        field(R.id.date_of_birth, "12091986")
        field(R.id.zip_code, "62701")
        field(R.id.email, "walk.in@example.com")
        field(R.id.patient_phone, "(217) 555-0142")
        activity.findViewById<RadioButton>(R.id.sex_female).isChecked = true
        activity.findViewById<RadioButton>(R.id.mobile_yes).isChecked = true
        activity.findViewById<AppCompatCheckBox>(R.id.text_updates_checkbox).isChecked = true
        activity.findViewById<View>(R.id.submit_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No first name: the field is flagged, the dialog asks for it and nothing is held.
        assertEquals("! Enter your first name", activity.findViewById<TextInputLayout>(R.id.first_name).error.toString())
        assertTrue(details.childFragmentManager.findFragmentByTag("MessageDialog") != null)
        val routes = server.routeFiles.filterIsInstance<ClinicRoutes>().first()
        // Filtering by last name keeps visits booked by other tests on the shared server out of
        // the check.
        assertTrue(routes.visits.none { it.lastName == "Hopper" })

        field(R.id.first_name, "Grace")
        activity.findViewById<View>(R.id.submit_button).performClick()
        idleUntil { current(activity) is ConfirmationScreenFragment }
        // single fails if the refused submit had also booked a visit.
        val visit = routes.visits.single { it.lastName == "Hopper" }
        // A place in line today has a null slot, unlike the scheduled visit's time.
        assertEquals(listOf("2101", LocalDate.now().toString(), null, "30"), listOf(visit.clinicId, visit.date, visit.slot, visit.reason))
        assertEquals("Your place in line is held", activity.findViewById<TextView>(R.id.confirmation_heading).text.toString())
        assertEquals(visit.confirmationCode, activity.findViewById<TextView>(R.id.confirmation_code).text.toString())
    }

    @Test
    fun theHoursDialogIsMadeAgainWithItsHoursWhenTheActivityIsRecreated() {
        val app = BaseApplication.getInstance()
        val controller = Robolectric.buildActivity(MinuteClinicActivity::class.java, Intent(app, MinuteClinicActivity::class.java))
            .setup()
        // Built directly; the expected message below joins the city line, the phone and the "days
        // hours" row with newlines.
        ClinicHoursDialog("10 Main St", "Springfield, IL 62701", listOf(ClinicHour("Mon-Sun", "9:00 AM - 5:00 PM")), "(217) 555-0100")
            .show(controller.get().supportFragmentManager, "ClinicHoursDialog")
        shadowOf(Looper.getMainLooper()).idle()

        // recreate() destroys the activity and builds it again, so the dialog restored by the
        // fragment manager must still show its hours.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The restored dialog is found by the tag it was shown with.
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("ClinicHoursDialog") as DialogFragment
        assertEquals("Springfield, IL 62701\n(217) 555-0100\nMon-Sun 9:00 AM - 5:00 PM",
            dialog.requireDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun theFirstTapOnUseCurrentLocationAsksForTheLocationPermission() {
        val app = BaseApplication.getInstance()
        // No permission has been granted in this test, so the first tap asks for fine location
        // instead of searching.
        val activity = Robolectric.buildActivity(MinuteClinicActivity::class.java, Intent(app, MinuteClinicActivity::class.java))
            .setup().get()
        activity.findViewById<View>(R.id.get_started_button).performClick()
        idleUntil { current(activity) is MinuteClinicSearchFragment }

        activity.findViewById<View>(R.id.use_current_location_link).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // lastRequestedPermission is null if nothing was asked, and then the comparison fails.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
    }

    @Test
    fun theCurrentLocationFindsTheClinicsNearbyOnAGermanDevice() {
        val app = BaseApplication.getInstance()
        app.preferences.accessToken = server.state.signUp("near.by@example.com", "Bump-2-Baby!", "US", 1).second
        // Granting the permission up front and setting a last location lets the tap search at once
        // with these coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationServices.setLastLocation(Location("gps").apply { latitude = 39.7901; longitude = -89.6554 })
        val locale = Locale.getDefault()
        // This changes the JVM default locale; the finally block restores it and clears the last
        // location, so later tests start as before.
        Locale.setDefault(Locale.GERMANY)
        try {
            val activity = Robolectric.buildActivity(MinuteClinicActivity::class.java, Intent(app, MinuteClinicActivity::class.java))
                .setup().get()
            activity.findViewById<View>(R.id.get_started_button).performClick()
            idleUntil { current(activity) is MinuteClinicSearchFragment }

            activity.findViewById<View>(R.id.use_current_location_link).performClick()
            val total = activity.findViewById<TextView>(R.id.total_clinics_found)
            idleUntil { total.isShown }
            // The same two clinics as the ZIP search, found here from coordinates.
            assertEquals("2 clinics found", total.text.toString())
        } finally {
            Locale.setDefault(locale)
            LocationServices.setLastLocation(null)
        }
    }

    @Test
    fun screenerRefusesAVisitInPersonAfterAYesAnswer() {
        val app = BaseApplication.getInstance()
        val config = ((app as PregnancyApplication).generatedComponent() as AppComponent).remoteConfig()
        // Writes the screener questions, a JSON array of two, straight into the remote config's
        // private values map by reflection before the activity is built.
        @Suppress("UNCHECKED_CAST")
        (config.javaClass.getDeclaredField("values").apply { isAccessible = true }.get(config) as MutableMap<String, String>)[
            "covid_screener_questions"] = """["Do you have a fever?","Have you lost your sense of taste?"]"""
        val activity = Robolectric.buildActivity(MinuteClinicActivity::class.java, Intent(app, MinuteClinicActivity::class.java))
            .setup().get()
        activity.findViewById<View>(R.id.get_started_button).performClick()
        // Here get started leads to the screener fragment instead of the search.
        idleUntil { current(activity) is CovidScreenerFragment }

        val questions = activity.findViewById<RecyclerView>(R.id.questions_list)
        idleUntil { questions.findViewHolderForAdapterPosition(1) != null }
        fun answer(position: Int, id: Int) =
            questions.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RadioButton>(id).performClick()
        val submit = activity.findViewById<View>(R.id.submit_button)
        answer(0, R.id.answer_no)
        // Submit stays disabled until every question has an answer.
        assertTrue(!submit.isEnabled)
        answer(1, R.id.answer_yes)
        assertTrue(submit.isEnabled)
        submit.performClick()
        val failure = activity.findViewById<TextView>(R.id.prescreen_failure_text)
        // The yes answer makes submit show the failure text instead of moving on.
        idleUntil { failure.isShown }
        assertEquals("Based on your answers, please do not visit a clinic in person.", failure.text.toString())
        // The question list is hidden and the screener stays in the container.
        assertTrue(!questions.isShown && current(activity) is CovidScreenerFragment)
    }

    /**
     * The fragment currently in the activity's container, or null if there is none.
     */
    private fun current(activity: MinuteClinicActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Each pass runs the main looper's queued tasks, then sleeps 10 ms so that background work
     * such as server replies can land. The loop stops once the condition holds or 15 seconds have
     * passed.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checking once more after the loop makes a condition that never held fail with "timed
        // out", instead of the test going on.
        assertTrue("timed out", condition())
    }

    companion object {
        /**
         * Started once before all tests and stopped after them.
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
