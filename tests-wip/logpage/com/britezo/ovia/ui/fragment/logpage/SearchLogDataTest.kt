package com.britezo.ovia.ui.fragment.logpage

import android.app.Activity
import com.dordevan.dlp.LogPageScreen
import com.dordevan.dlp.LogPageViewModel
import com.dordevan.dlp.NewLogPageFragment
import android.view.View
import android.widget.TextView
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.dlp.LogPageScreen.click
import com.dordevan.dlp.LogPageScreen.clickView
import com.dordevan.dlp.LogPageScreen.findText
import com.dordevan.dlp.LogPageScreen.idleUntil
import com.dordevan.dlp.LogPageScreen.isOn
import com.dordevan.dlp.LogPageScreen.open
import com.dordevan.dlp.LogPageScreen.texts
import com.google.android.material.textfield.TextInputLayout
import java.time.LocalDate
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
import stubserver.ServerState

/**
 * Searching a list of the log page (SearchLogDataFragment, opened from the log page's searchable
 * block): the server's options, the one picked added to the day and saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class SearchLogDataTest {

    @Test
    fun anOptionPickedInTheSearchOfABlockIsSavedWithTheDay() {
        val account = signIn("mia@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "Search medications" in texts(page) }

        click(page, "Search medications")
        val request = shadowOf(page).nextStartedActivityForResult
        assertEquals("SearchLogDataFragment", request.intent.getStringExtra("fragmentTag"))
        val search = Robolectric.buildActivity(com.dordevan.pregnancy.ui.activity.FragmentHolderActivity::class.java, request.intent)
            .setup().get()
        // The block's list comes from the server (latest_value/1143 for the block's pid).
        idleUntil({ shown(search.window.decorView).toString() + " fragments=" + search.supportFragmentManager.fragments }) {
            findText(search.window.decorView, "Iron supplement") != null
        }
        // The server's options are shown once the request is done.
        idleUntil { findText(search.window.decorView, "Iron supplement")!!.isShown }
        clickView(search, "Iron supplement")
        assertTrue(search.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)

        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        idleUntil { "Iron supplement" in texts(page) }
        click(page, page.getString(R.string.save))
        idleUntil { server.state.entries(account, "1144").isNotEmpty() }
        val saved = server.state.entries(account, "1144").single().second as Map<*, *>
        assertEquals(105, (saved["data_pid"] as Number).toInt())
        assertEquals(2, (saved["data_pid2"] as Number).toInt())
        assertEquals(5, (saved["section_id"] as Number).toInt())
    }

    private fun shown(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is androidx.recyclerview.widget.RecyclerView -> listOf("list of ${view.adapter?.itemCount}") +
            (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun state(page: androidx.fragment.app.FragmentActivity): String {
        val fragment = (page as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("NewLogPageFragment")
        val vm = fragment?.let { androidx.lifecycle.ViewModelProvider(it)[LogPageViewModel::class.java] }
        val error = (vm?.state?.value as? com.britezo.ovia.viewmodel.ScreenState.ErrorState)?.error as? com.britezo.ovia.data.network.RestError
        return "texts=${texts(page)} state=${vm?.state?.value} error=${error?.code} ${error?.message} ${error?.exception?.stackTraceToString()}"
    }

    private fun signIn(email: String): ServerState.Account {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        BaseApplication.getInstance().preferences.accessToken = token
        return account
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
