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

/** The log page's InfoDialog: a section's note from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class LogPageInfoTest {

    /** A section the server gives a note opens it from its info icon. */
    @Test
    fun aSectionsInfoIconShowsTheServersNote() {
        signIn("eve@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "symptoms" in texts(page) }

        LogPageScreen.clickDescribed(page, page.getString(R.string.whats_this_description).replace("{description}", "symptoms"))
        var info: DialogFragment? = null
        idleUntil { info = page.supportFragmentManager.findFragmentByTag("InfoDialog") as DialogFragment?; info?.dialog?.isShowing == true }
        val view = info!!.requireDialog().window!!.decorView
        assertEquals("about symptoms", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Call your provider about pain that does not ease with rest.", view.findViewById<TextView>(R.id.message).text.toString())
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
