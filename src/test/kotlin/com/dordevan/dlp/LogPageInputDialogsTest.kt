package com.dordevan.dlp

import android.app.Dialog
import android.provider.Settings
import app.main.BaseApplication
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.dlp.LogPageScreen.click
import com.dordevan.dlp.LogPageScreen.dialog
import com.dordevan.dlp.LogPageScreen.idle
import com.dordevan.dlp.LogPageScreen.idleUntil
import com.dordevan.dlp.LogPageScreen.open
import com.dordevan.dlp.LogPageScreen.pid
import com.dordevan.dlp.LogPageScreen.signIn
import com.dordevan.dlp.LogPageScreen.state
import com.dordevan.dlp.LogPageScreen.texts
import com.google.android.material.timepicker.MaterialTimePicker
import java.time.LocalDate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.PregnancyApiServer

/**
 * The day's log page (NewLogPageFragment, opened through the holder with the tag the timeline and
 * the calendar use) with the server's sleep and custom medications sections: a sleep period taken
 * through its time pickers (TimePickerDialog), refused while it is incomplete and again, after the
 * reload, as the period already saved (ErrorDialog); a free text taken through its text entry
 * (StringInputDialog); each saved to the server and there on the next load.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h6000dp")
class LogPageInputDialogsTest {

    @Test
    fun aSleepPeriodIsRefusedUntilCompleteThenSavedAndRefusedAgainAsAnOverlap() {
        val account = signIn(server, "sleepy@example.com")
        // a device set to the 24-hour clock, so the pickers' hours need no AM/PM
        Settings.System.putString(BaseApplication.getInstance().contentResolver, Settings.System.TIME_12_24, "24")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        val start = page.getString(R.string.sleepStartTitle)
        val end = page.getString(R.string.sleepEndTitle)
        idleUntil({ state(page) }) { end in texts(page) }

        // Only an end time: the save is refused and the page stays open.
        pickTime(page, end, 7, 0)
        click(page, page.getString(R.string.save))
        val incomplete = errorDialogTexts()
        assertTrue(incomplete.toString(), incomplete.containsAll(listOf(page.getString(R.string.incompleteEntryMessage),
            "Please finish or clear your sleep entry before saving.")))
        assertFalse(page.isFinishing)
        clickInDialog(page.getString(R.string.dialogDismiss))

        // The start time completes the period (23:00 to 07:00, eight hours), which is saved.
        pickTime(page, start, 23, 0)
        assertTrue(texts(page).toString(), "8 hours 0 minutes" in texts(page))
        click(page, page.getString(R.string.save))
        idleUntil { page.isFinishing }
        val saved = server.state.entries(account, "1144").map { it.second as Map<*, *> }.single()
        assertEquals(570 to 6, pid(saved, "data_pid") to pid(saved, "section_id"))
        assertEquals(8 * 3600, pid(saved, "data_value"))
        assertEquals("${LocalDate.now()} 07:00:00", saved["datetime"])

        // The next load has the saved period: the same night again overlaps it and is refused.
        val again = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(again) }) { end in texts(again) }
        pickTime(again, end, 7, 0)
        pickTime(again, start, 23, 0)
        click(again, again.getString(R.string.save))
        assertTrue(again.getString(R.string.duplicateEntryMessage) in errorDialogTexts())
        assertFalse(again.isFinishing)
        assertEquals(1, server.state.entries(account, "1144").size)
    }

    @Test
    fun aCustomMedicationTypedInIsSavedAndShownOnTheNextLoad() {
        val account = signIn(server, "tea@example.com")
        val page = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(page) }) { "Custom medications" in texts(page) }

        click(page, "Custom medications")
        val entry = dialog(page, "BrandedManualEntryDialog")
        entry.requireDialog().findViewById<EditText>(R.id.inputField).setText("Ginger tea")
        entry.requireDialog().findViewById<Button>(R.id.submitButton).performClick()
        idleUntil { "Ginger tea" in texts(page) }

        click(page, page.getString(R.string.save))
        idleUntil { page.isFinishing }
        val saved = server.state.entries(account, "1144").map { it.second as Map<*, *> }.single()
        assertEquals(100 to 7, pid(saved, "data_pid") to pid(saved, "section_id"))
        assertEquals("Ginger tea", saved["data_value"])

        val again = open("NewLogPageFragment", NewLogPageFragment.buildArgs(LocalDate.now()))
        idleUntil({ state(again) }) { "Ginger tea" in texts(again) }
    }

    /** Taps the row showing [row] and sets its time picker to [hour]:[minute]. */
    private fun pickTime(page: FragmentActivity, row: String, hour: Int, minute: Int) {
        click(page, row)
        val picker = dialog(page, "BrandedTimePickerDialog") as MaterialTimePicker
        picker.setHour(hour)
        picker.setMinute(minute)
        val ok = page.resources.getIdentifier("material_timepicker_ok_button", "id", page.packageName)
        picker.requireDialog().findViewById<View>(ok).performClick()
        idle()
    }

    /** The texts of the alert the log page shows (a Compose dialog window of its own). */
    private fun errorDialogTexts(): List<String> {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogNodes(ShadowDialog.getLatestDialog()).isNotEmpty() }
        return dialogNodes(ShadowDialog.getLatestDialog()).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }
    }

    private fun clickInDialog(text: String) {
        var at: SemanticsNode? = dialogNodes(ShadowDialog.getLatestDialog())
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        at!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun dialogNodes(dialog: Dialog): List<SemanticsNode> =
        roots(dialog.window!!.decorView).flatMap {
            it.measureAndLayoutForTest()
            all(it.semanticsOwner.unmergedRootSemanticsNode)
        }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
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
