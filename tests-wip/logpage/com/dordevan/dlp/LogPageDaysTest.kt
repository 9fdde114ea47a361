package com.dordevan.dlp

import android.app.Activity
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

/** The log page's day arrows against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class LogPageDaysTest {

    /** The day arrows: the day shown is saved before the page moves, and the arrow to a later day hides on today. */
    @Test
    fun theDayIsSavedBeforeThePageMovesToTheDayBefore() {
        val account = signIn("noa@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "happy" in texts(page) }
        val date = page.findViewById<TextView>(R.id.date)
        val next = page.findViewById<View>(R.id.nextDate)
        assertEquals(page.getString(R.string.today), date.text.toString())
        assertEquals(View.INVISIBLE, next.visibility)

        click(page, "happy")
        page.findViewById<View>(R.id.prevDate).performClick()
        // (the day label changes before the day's sections are back: wait for the reloaded sections)
        idleUntil({ state(page) }) { date.text.toString() == page.getString(R.string.yesterday) && "happy" in texts(page) && !isOn(page, "happy") }
        val saved = server.state.entries(account, "1144").single().second as Map<*, *>
        assertEquals(LocalDate.now().toString(), saved["datetime"].toString().take(10))
        assertEquals(1 to 101, pid(saved, "data_pid2") to pid(saved, "data_pid"))
        assertFalse(isOn(page, "happy"))
        assertEquals(View.VISIBLE, next.visibility)

        next.performClick()
        idleUntil({ state(page) }) { date.text.toString() == page.getString(R.string.today) && "happy" in texts(page) && isOn(page, "happy") }
        assertEquals(View.INVISIBLE, next.visibility)
    }

    private fun pid(point: Map<*, *>, key: String) = (point[key] as? Number)?.toInt() ?: 0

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
