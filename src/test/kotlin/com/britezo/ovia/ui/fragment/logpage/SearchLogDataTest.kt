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
 * block): the server's options, narrowed by a query, the one picked added to the day and saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class SearchLogDataTest {

    @Test
    fun anOptionPickedInTheSearchOfABlockIsSavedWithTheDay() {
        val account = signIn(server, "mia@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "Search medications" in texts(page) }

        click(page, "Search medications")
        val request = shadowOf(page).nextStartedActivityForResult
        assertEquals("SearchLogDataFragment", request.intent.getStringExtra("fragmentTag"))
        val search = Robolectric.buildActivity(FragmentHolderActivity::class.java, request.intent)
            .setup().get()
        // The block's list comes from the server (latest_value/1143 for the block's pid).
        idleUntil({ shown(search.window.decorView).toString() + " fragments=" + search.supportFragmentManager.fragments }) {
            findText(search.window.decorView, "Iron supplement") != null
        }
        // The server's options are shown once the request is done; a query keeps those it names.
        idleUntil { findText(search.window.decorView, "Iron supplement")!!.isShown }
        assertTrue(findText(search.window.decorView, "Acetaminophen") != null)
        search.findViewById<EditText>(R.id.search_field).setText("IRON ")
        idleUntil({ shown(search.window.decorView).toString() }) { findText(search.window.decorView, "Acetaminophen")?.isShown != true }
        assertTrue(findText(search.window.decorView, "Iron supplement")!!.isShown)
        clickView(search, "Iron supplement")
        assertTrue(search.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)

        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        idleUntil { "Iron supplement" in texts(page) }
        click(page, page.getString(R.string.save))
        idleUntil { server.state.entries(account, "1144").isNotEmpty() }
        val saved = server.state.entries(account, "1144").single().second as Map<*, *>
        assertEquals(Triple(5, 105, 2), Triple(pid(saved, "section_id"), pid(saved, "data_pid"), pid(saved, "data_pid2")))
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
