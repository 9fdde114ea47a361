package com.britezo.ovia.ui.fragment.logpage

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.dlp.LogPageScreen.click
import com.dordevan.dlp.LogPageScreen.clickView
import com.dordevan.dlp.LogPageScreen.findText
import com.dordevan.dlp.LogPageScreen.idleUntil
import com.dordevan.dlp.LogPageScreen.open
import com.dordevan.dlp.LogPageScreen.pid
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
import stubserver.PregnancyApiServer

/**
 * Searching a list of the log page (SearchLogDataFragment, opened from the log page's searchable
 * block): the server's options, narrowed by a query, those picked added to the day, saved and
 * shown by name when the day is opened again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class SearchLogDataTest {

    @Test
    fun optionsPickedInTheSearchOfABlockAreSavedWithTheDayAndShownByNameOnReopening() {
        val account = signIn(server, "mia@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "Search medications" in texts(page) }

        // The block's list comes from the server (latest_value/1143 for the block's pid); a query
        // keeps the options it names.
        pick(page, "vitamin", "Prenatal vitamin", gone = "Acetaminophen")
        pick(page, "ANTA", "Antacid", gone = "Iron supplement")
        click(page, page.getString(R.string.save))
        idleUntil { server.state.entries(account, "1144").size == 2 }
        val saved = server.state.entries(account, "1144").map { it.second as Map<*, *> }
        assertEquals(setOf(Triple(5, 105, 3), Triple(5, 105, 4)),
            saved.map { Triple(pid(it, "section_id"), pid(it, "data_pid"), pid(it, "data_pid2")) }.toSet())

        // Reopened, the day shows both by name (the server answers a picked option with its name).
        val again = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(again) }) { "Prenatal vitamin" in texts(again) && "Antacid" in texts(again) }
    }

    /** Opens the block's search from [page], narrows it by [query] and picks [name]. */
    private fun pick(page: FragmentHolderActivity, query: String, name: String, gone: String) {
        click(page, "Search medications")
        val request = shadowOf(page).nextStartedActivityForResult
        assertEquals("SearchLogDataFragment", request.intent.getStringExtra("fragmentTag"))
        val search = Robolectric.buildActivity(FragmentHolderActivity::class.java, request.intent)
            .setup().get()
        idleUntil({ shown(search.window.decorView).toString() + " fragments=" + search.supportFragmentManager.fragments }) {
            findText(search.window.decorView, gone)?.isShown == true
        }
        search.findViewById<EditText>(R.id.search_field).setText(query)
        idleUntil({ shown(search.window.decorView).toString() }) { findText(search.window.decorView, gone)?.isShown != true }
        clickView(search, name)
        assertTrue(search.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)

        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        idleUntil { name in texts(page) }
    }

    private fun shown(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is androidx.recyclerview.widget.RecyclerView -> listOf("list of ${view.adapter?.itemCount}") +
            (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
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
        fun stopServer() {
            server.stopForApp()
        }
    }
}
