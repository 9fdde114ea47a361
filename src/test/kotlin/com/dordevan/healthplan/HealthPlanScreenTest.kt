/*
 * Drives the health-plan screens through real views under Robolectric, with each screen in its own
 * FragmentHolderActivity built from the intent the previous screen started, taken from
 * Robolectric's shadow. The shared HealthScreens helpers sign in, tap or touch views by their
 * text, and idle the looper until a condition holds. The stub server is started once for the class
 * and seeded for each account before the landing page opens. The employer search returns its
 * choice as an activity result, which the test passes back to the form itself because no real
 * activity stack links the two.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idle
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.shows
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.health.HealthScreens.tap
import com.dordevan.health.HealthScreens.touch
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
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
import stubserver.PregnancyApiServer

/**
 * The health plan as the More menu opens it (HealthPlanFragment.createLaunchIntent, which shows
 * the landing page first): the form refuses to go on without a plan and an employer; the employer
 * is found by the employer search among the server's employers (a blank search asks nothing), and
 * the plan and employer are saved on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HealthPlanScreenTest {

    @Test
    fun planIsSavedWithTheEmployerFoundBySearch() {
        val account = signIn(server, "plan.screen@example.com")
        val app = BaseApplication.getInstance()
        // As the sign-up leaves a new member: no health plan form sent yet.
        app.preferences.setHpeFormSubmitted(false)
        server.state.save(account, "1116", mapOf("MA" to "Massachusetts", "RI" to "Rhode Island"))
        server.state.save(account, "1079", listOf(mapOf("id" to 1, "name" to "Other"), mapOf("id" to 7, "name" to "Blue Plan")))

        // The launch intent opens the landing page; its setup button then starts the form in
        // another activity, whose intent the test polls from the shadow.
        val landing = Robolectric.buildActivity(FragmentHolderActivity::class.java,
            HealthPlanFragment.createLaunchIntent(app, app.preferences, "more_menu")).setup().get()
        idleUntil("landing shown", landing) { shows(landing, app.getString(R.string.screen_health_plan_button_setup)) }
        tap(landing, app.getString(R.string.screen_health_plan_button_setup))
        var formIntent: android.content.Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is read only inside the
        // poll and kept in a var.
        idleUntil("form opened") { formIntent = shadowOf(landing).nextStartedActivity; formIntent != null }
        assertEquals("HealthPlanFragment", formIntent!!.getStringExtra("fragmentTag"))

        val form = Robolectric.buildActivity(FragmentHolderActivity::class.java, formIntent).setup().get()
        val next = app.getString(R.string.health_plan_form_continue_button)
        idleUntil("stage one shown", form) { shows(form, next) }
        // A new member counts as employed: the form asks for an employer.
        assertTrue(shows(form, app.getString(R.string.sign_up_your_employer)))
        // With no plan and no employer chosen, continuing must send nothing under "227".
        tap(form, next)
        assertTrue(server.state.entries(account, "227").isEmpty())

        // The plan list is opened with touch, and Blue Plan (id 7) is then picked by its text.
        touch(form, app.getString(R.string.health_plan_insurance_expanded))
        tap(form, "Blue Plan")
        tap(form, app.getString(R.string.sign_up_your_employer))
        // The employer row starts the search for a result; the test replays that request's intent
        // into its own activity and later returns the search's result to the form.
        val searchRequest = shadowOf(form).nextStartedActivityForResult
        assertEquals("SearchEmployerFragment", searchRequest.intent.getStringExtra("fragmentTag"))
        val search = Robolectric.buildActivity(FragmentHolderActivity::class.java, searchRequest.intent).setup().get()
        // The search field is the toolbar's action view: it exists once the menu is made.
        idleUntil("search field shown", search) { search.findViewById<EditText>(R.id.search_field) != null }
        val field = search.findViewById<EditText>(R.id.search_field)
        val results = search.findViewById<RecyclerView>(R.id.search_results)
        // Three spaces count as a blank query, so after idling the list must have no rows with
        // text.
        field.setText("   ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertTrue(rows(results).isEmpty())
        field.setText("acme")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("employers listed") { rows(results).any { it.text.toString() == "Acme Logistics" } }
        // A name that does not match the query must not be listed.
        assertTrue(rows(results).none { it.text.toString() == "Northwind Traders" })
        rows(results).first { it.text.toString() == "Acme Logistics" }.performClick()
        // Clicking a result sets RESULT_OK on the search activity, and the test hands that result
        // intent to the form as the answer to the request.
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(form).receiveResult(searchRequest.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        idleUntil("employer shown") { shows(form, "Acme Logistics") }

        tap(form, next)
        idleUntil("plan saved") { server.state.entries(account, "227").isNotEmpty() }
        // 12 is expected as the id of the employer picked in the search, and 7 is Blue Plan's id
        // from the seeded plans.
        assertEquals(12, (server.state.entries(account, "227").last().second as Number).toInt())
        assertEquals(7, (server.state.entries(account, "513").last().second as Number).toInt())
    }

    @Test
    fun employerSearchShowsItsResultsOnceTheyArrive() {
        signIn(server, "employer.search@example.com")
        val app = BaseApplication.getInstance()
        // Opens the search screen directly by its fragment tag, without the form.
        val search = Robolectric.buildActivity(FragmentHolderActivity::class.java,
            com.britezo.ovia.ui.activity.BaseFragmentHolderActivity.createIntent(app, "SearchEmployerFragment")).setup().get()
        idleUntil("search field shown", search) { search.findViewById<EditText>(R.id.search_field) != null }
        val results = search.findViewById<RecyclerView>(R.id.search_results)
        search.findViewById<EditText>(R.id.search_field).setText("acme")
        search.findViewById<EditText>(R.id.search_field).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("employers listed") { rows(results).any { it.text.toString() == "Acme Logistics" } }
        // One more idle lets work queued after the rows appeared finish before the visibility is
        // checked.
        idle()
        // The request has ended: the list shows, not the progress indicator.
        assertEquals(android.view.View.VISIBLE, results.visibility)
    }

    /**
     * Lays the list out at a fixed 1080x1920 so the RecyclerView binds the rows in that area
     * before they are read; only rows whose result_name has text are counted.
     */
    private fun rows(list: RecyclerView): List<TextView> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.result_name) }
            .filter { it.text.isNotEmpty() }
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // A single stub server serves every test in the class.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
