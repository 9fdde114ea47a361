/*
 * Drives the hospital form and its search screen under Robolectric against one stub server per
 * class. The form test seeds a state list (property 1116), waits for the state field, and captures
 * the search request. It builds the search activity from that request, picks a row, and feeds the
 * result back to the form. It then checks that an address without "@" is refused with nothing
 * saved, and that a valid save writes the hospital id (225) and the contact map (217). The second
 * test narrows and widens the search text; rows lays the list out so its bound rows can be read.
 */
package com.dordevan.pregnancy.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.ovia.ui.fragment.SearchHospitalFragment
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.health.HealthScreens.idle
import com.dordevan.health.HealthScreens.idleUntil
import com.dordevan.health.HealthScreens.openHolder
import com.dordevan.health.HealthScreens.signIn
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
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
import stubserver.PregnancyApiServer

/**
 * The hospital as the healthcare screen's hospital button opens it (the fragment holder's
 * "HospitalFragment"): the hospital is found among the server's hospitals of the member's
 * state, a wrong email is refused, and the hospital and contact are saved on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class HospitalScreenTest {

    @Test
    fun chosenHospitalIsSavedOnceTheEmailIsValid() {
        val account = signIn(server, "hospital.member@example.com")
        BaseApplication.getInstance().preferences.setSettingsUpdated(true)
        // Property 1116 holds the states as a code-to-name map. The form is expected to show
        // "Massachusetts", the name for "MA".
        server.state.save(account, "1116", mapOf("MA" to "Massachusetts", "RI" to "Rhode Island"))

        val form = openHolder("HospitalFragment")
        // The state field is filled from the server's map. The hospital field is only clicked once
        // it reads "Massachusetts".
        idleUntil("server states loaded", form) { form.findViewById<TextView>(R.id.stateInput).text.toString() == "Massachusetts" }
        form.findViewById<View>(R.id.hospitalInput).performClick()
        // nextStartedActivityForResult keeps the request, so its intent can later be used both to
        // build the search screen and to route the result back.
        val searchRequest = shadowOf(form).nextStartedActivityForResult
        assertEquals("SearchHospitalFragment", searchRequest.intent.getStringExtra("fragmentTag"))

        // Robolectric does not run the started activity itself. The search screen is built from
        // the captured intent, so it sees the same extras.
        val search = Robolectric.buildActivity(FragmentHolderActivity::class.java, searchRequest.intent).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.search_results)
        idleUntil("hospitals listed") { rows(results).any { it.text.toString() == "Riverside Women's Center" } }
        // "Bay State Birthing Center" must not appear in the list shown for this search.
        assertTrue(rows(results).none { it.text.toString() == "Bay State Birthing Center" })
        rows(results).first { it.text.toString() == "Riverside Women's Center" }.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // receiveResult hands the search screen's result intent to the form as the system would.
        // The following idle lets the form fill the hospital field.
        shadowOf(form).receiveResult(searchRequest.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        idle()
        assertEquals("Riverside Women's Center", form.findViewById<TextView>(R.id.hospitalInput).text.toString())

        // "care-at-riverside" has no "@", so saving must set an error on emailLayout and write
        // nothing under property 225.
        form.findViewById<EditText>(R.id.emailInput).setText("care-at-riverside")
        shadowOf(form).clickMenuItem(R.id.menu_save)
        idle()
        assertTrue(form.findViewById<TextInputLayout>(R.id.emailLayout).error?.isNotEmpty() == true)
        assertTrue(server.state.entries(account, "225").isEmpty())

        form.findViewById<EditText>(R.id.emailInput).setText("care@riverside.example")
        form.findViewById<EditText>(R.id.phoneInput).setText("617-555-0100")
        shadowOf(form).clickMenuItem(R.id.menu_save)
        idleUntil("hospital saved", form) { server.state.entries(account, "225").isNotEmpty() }
        // The id is cast through Number so the check holds whichever numeric type the stub server
        // stores, and 102 is expected for Riverside. last() reads the newest entry.
        assertEquals(102, (server.state.entries(account, "225").last().second as Number).toInt())
        val contact = server.state.entries(account, "217").last().second as Map<*, *>
        // In the contact map, key 2 holds the state code, 3 the email, and 4 the phone with its
        // dashes stripped ("617-555-0100" becomes "6175550100"). Key 1 is filtered out, so its
        // value is not checked.
        assertEquals(mapOf("2" to "MA", "3" to "care@riverside.example", "4" to "6175550100"), contact.filterKeys { it != "1" })
    }

    /** Search text cut back below two letters lists every hospital of the state again, without the typed-text row. */
    @Test
    fun searchTextCutBelowTwoLettersListsEveryHospitalAgain() {
        signIn(server, "hospital.search@example.com")
        val search = openHolder("SearchHospitalFragment", SearchHospitalFragment.newArguments("MA"))
        val results = search.findViewById<RecyclerView>(R.id.search_results)
        val all = listOf("Harbor General Hospital", "North Shore Medical Center", "Riverside Women's Center")
        // Rows are compared sorted, so only the set of names is checked, not their order.
        idleUntil("hospitals listed", search) { rows(results).map { it.text.toString() }.sorted() == all }
        val field = search.findViewById<EditText>(R.id.search_field)
        field.setText("Harbor")
        idleUntil("hospitals filtered", search) { rows(results).none { it.text.toString() == "Riverside Women's Center" } }
        // "Harbor" narrows the list, and cutting it to the single letter "H" must bring back all
        // three names.
        field.setText("H")
        idleUntil("every hospital listed again", search) { rows(results).map { it.text.toString() }.sorted() == all }
    }

    private fun rows(list: RecyclerView): List<TextView> {
        // Measuring and laying out the list with fixed 1080×1920 bounds makes the RecyclerView
        // bind its rows. Only rows that fit in that height are read, and children without a
        // result_name view are skipped.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.result_name) }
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
