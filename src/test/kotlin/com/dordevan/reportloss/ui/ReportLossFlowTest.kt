package com.dordevan.reportloss.ui

import androidx.fragment.app.DialogFragment
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens
import java.time.LocalDate

/**
 * Reporting a loss as the pregnancy profile opens it (FragmentHolderActivity, tag
 * "PregnancyReportLossFragment"): a report without a date is refused, the date picked in the
 * date-of-loss dialog and the type of loss are sent, the finish page follows, and its reset
 * dialog resets the account on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class ReportLossFlowTest {

    @Test
    fun aReportedLossIsSavedThenTheAccountIsReset() {
        val account = Screens.signIn(server, "loss@example.com")
        server.state.save(account, "202", mapOf(LocalDate.now().toString() to "2027-05-01"))
        val app = Screens.app
        val holder = Screens.open("PregnancyReportLossFragment")
        Screens.idleUntil("the form") { Screens.shows(app.getString(R.string.dateOfLossTitle)) }

        // No date: the field is flagged and nothing is sent.
        Screens.click(app.getString(R.string.confirm))
        Screens.idleUntil("the date error") { Screens.texts().contains(app.getString(R.string.loss_date)) }
        assertTrue(server.state.entries(account, "92").isEmpty())

        // The date of loss dialog opens on today; OK takes it.
        Screens.click(app.getString(R.string.dateOfLossTitle))
        val form = holder.supportFragmentManager.fragments.filterIsInstance<PregnancyReportLossFragment>().single()
        Screens.idleUntil("the date picker") { form.childFragmentManager.findFragmentByTag("BrandedDatePickerDialog") != null }
        val picker = form.childFragmentManager.findFragmentByTag("BrandedDatePickerDialog") as DialogFragment
        picker.requireDialog().window!!.decorView
            .findViewById<android.view.View>(com.google.android.material.R.id.confirm_button).performClick()
        Screens.idleUntil("the date to be taken") { !Screens.texts().contains(app.getString(R.string.loss_date)) }

        Screens.touch(app.getString(R.string.typeOfLossLabel))
        Screens.idleUntil("the loss types") { Screens.shows("Stillbirth") }
        Screens.click("Stillbirth")

        Screens.click(app.getString(R.string.confirm))
        Screens.idleUntil("the saved loss") { server.state.entries(account, "92").isNotEmpty() }
        assertEquals(LocalDate.now().toString(), server.state.entries(account, "92").last().second)
        assertEquals(2, (server.state.entries(account, "258").last().second as Number).toInt())

        // The finish page, and its reset: the server forgets the pregnancy.
        Screens.idleUntil("the finish page") { Screens.shows(app.getString(R.string.finish_loss_continue)) }
        Screens.click(app.getString(R.string.finish_loss_continue))
        Screens.idleUntil("the reset dialog") { Screens.shows(app.getString(R.string.reset_account_title)) }
        Screens.click(app.getString(R.string.reset_account_confirm), exact = true)
        Screens.idleUntil("the reset") { server.state.entries(account, "202").isEmpty() }
        Screens.idleUntil("the screen to close") { holder.isFinishing }
        assertTrue(app.preferences.isMiscarriageState)
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
