/*
 * Drives the log page a widget opens, end to end, against one stub PregnancyApiServer started for
 * the whole class. Each test signs up its own account and stores the token and onboarding flag in
 * the app's preferences. It then creates a widget through Robolectric's shadow AppWidgetManager,
 * clicks its root view and builds FragmentHolderActivity from the intent that click started. Rows
 * are read only from the RecyclerView's laid-out children, which is why the screen qualifier is
 * 3000dp tall: all seven sections fit. rows, find and textsOf walk the view tree to read texts and
 * locate views.
 */
package com.britezo.ovia.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.ovia.data.model.logpage.Block
import com.britezo.ovia.data.model.logpage.Section
import com.britezo.ovia.data.model.logpage.TextAreaRowItem
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData
import app.logpage.LogPageAdapterData
import com.britezo.ovia.ui.logpage.LogPageAdapter
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.ovia.ui.logpage.LogPageViewHolderFactory
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import java.time.LocalDate
import java.util.Calendar
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The log page a home-screen widget opens (LogPageHostFragment, the holder's "LogPageFragment"
 * tag): a tap on the widget starts the holder, which shows the day's sections from the server in
 * their order; a weight entered there is saved and the page, alone in its task, closes onto the
 * calendar (with nothing entered, onto the timeline tab).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w480dp-h3000dp")
class LogPageHostFromWidgetTest {

    @Test
    fun theLogPageOpenedFromTheWidgetSavesAWeightAndClosesOntoTheCalendar() {
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("host@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.markOnboardingPassed()
        val manager = AppWidgetManager.getInstance(app)
        val widgetId = shadowOf(manager).createWidget(LogPageWidget::class.java, R.layout.log_page_widget)
        // Binds this widget to the weight section before LogPageWidgetUpdater draws it.
        app.preferences.saveWidgetSettings(widgetId, "LOG_SECTION_WEIGHT", 0, "ue903", 3, "Weight")
        LogPageWidgetUpdater().updateWidget(app, manager, widgetId)

        shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.widget_root).performClick()
        idle()
        // The intent recorded by the click builds the holder, and setup() takes it through create,
        // start and resume so its views exist.
        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = holder.findViewById<RecyclerView>(R.id.recycler_view)
        // Sections come from the server after the holder starts, so the test waits until the
        // adapter has rows.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        val headers = listOf("Mood", "Symptoms", "Weight", "Medications", "Notes", "Sleep", "Custom medications")
        // A row counts as a section header when its second text is "Whats this"; its first text is
        // the title, and the titles must appear in the listed order.
        assertEquals(headers, rows(list).filter { it.size > 1 && it[1] == "Whats this" }.map { it[0] })

        // The weight row's value opens the number entry; 61.5 is taken and saved.
        val weightRow = (0 until list.childCount).map { list.getChildAt(it) }.first { textsOf(it) == listOf("", "Weight") }
        find(weightRow) { it is TextView && it.text.isEmpty() }!!.performClick()
        idle()
        // (the page's rows show their dialogs on the page's own fragment manager)
        val entry = holder.supportFragmentManager.fragments.firstNotNullOf {
            // Searches each fragment's child manager for the entry dialog; firstNotNullOf throws
            // if no fragment holds one.
            it.childFragmentManager.findFragmentByTag("BrandedManualEntryDialog") as DialogFragment?
        }
        entry.requireDialog().findViewById<EditText>(R.id.inputField).setText("61.5")
        entry.requireDialog().findViewById<Button>(R.id.submitButton).performClick()
        idle()
        var save: View = find(list) { it is TextView && it.text.toString() == holder.getString(R.string.save) }!!
        // The Save text itself may not take clicks, so the walk climbs parents until it reaches a
        // clickable view.
        while (!save.isClickable) save = save.parent as View
        save.performClick()
        // The holder finishing marks the end of the save flow, so the server can be read next.
        idleUntil { holder.isFinishing }

        // Each stored entry is a pair whose second part is the saved map; single() fails unless
        // exactly one entry was sent.
        val saved = server.state.entries(account, "1144").map { it.second as Map<*, *> }.single()
        assertEquals(103, (saved["data_pid"] as Number).toInt())
        assertEquals(61.5, (saved["data_value"] as Number).toDouble(), 0.0)
        // Only the first ten characters are compared, the yyyy-MM-dd form that LocalDate.toString
        // gives, so the time part is ignored.
        assertEquals(LocalDate.now().toString(), saved["datetime"].toString().take(10))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals("CalendarFragment", next.getStringExtra("extraTag"))
    }

    /** Saved with nothing entered, the page, alone in its task, closes onto the timeline tab. */
    @Test
    fun theLogPageOpenedFromTheWidgetClosesOntoTheTimelineWhenNothingWasEntered() {
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("host2@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.markOnboardingPassed()
        val manager = AppWidgetManager.getInstance(app)
        val widgetId = shadowOf(manager).createWidget(LogPageWidget::class.java, R.layout.log_page_widget)
        // No widget settings are saved and updateWidget is not called here; the widget's root is
        // clicked as created.
        shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.widget_root).performClick()
        idle()
        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = holder.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        var save: View = find(list) { it is TextView && it.text.toString() == holder.getString(R.string.save) }!!
        while (!save.isClickable) save = save.parent as View
        save.performClick()
        idleUntil { holder.isFinishing }
        // Nothing entered means nothing is stored for the account.
        assertEquals(emptyList<Any>(), server.state.entries(account, "1144"))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals("TimelineFragment", next.getStringExtra("extraTag"))
    }

    /** The text written in the full-screen input comes back as the text area's value, which the page saves. */
    @Test
    fun theFullScreenInputsTextIsTheTextAreasValue() {
        val app = BaseApplication.getInstance()
        app.preferences.accessToken = server.state.signUp("host3@example.com", "Bump-2-Baby!", "US", 1).second
        app.preferences.markOnboardingPassed()
        val manager = AppWidgetManager.getInstance(app)
        val widgetId = shadowOf(manager).createWidget(LogPageWidget::class.java, R.layout.log_page_widget)
        shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.widget_root).performClick()
        idle()
        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = holder.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        // (a manager of the page whose rows are not drawn: the app's theme has no placeholder colour for a text area row)
        val fragment = holder.supportFragmentManager.fragments.filterIsInstance<LogPageFragment>().single()
        // A second page data object over the same fragment, with a fresh adapter that is not
        // attached to the list on screen.
        val page = LogPageAdapterData(fragment, LogPageAdapter(fragment.childFragmentManager, LogPageViewHolderFactory()))
        // One Journal section, numbered 8, whose single block holds one text area row.
        page.setSections(mutableListOf(Section(8, "Journal", "ue908", null, blocks = listOf(Block(81, 7, 108, rows = listOf(listOf(TextAreaRowItem())))))))
        // The metadata repeats the section's 8 and the block's 81 and 108, the numbers this row
        // was set up with, and carries the text under "text_data".
        page.onActivityResult(3, Activity.RESULT_OK, Intent().putExtra("text_data", TextAreaMetaData(8, 81, 108, "Slept well")))
        idle()
        // getChangedUserData for today must hold the text as the first entry's data_value; !!
        // fails the test if it returns null.
        assertEquals("Slept well", page.getChangedUserData(Calendar.getInstance())!!.data.getJSONObject(0).get("data_value"))
    }

    private fun rows(list: RecyclerView): List<List<String>> = (0 until list.childCount).map { textsOf(list.getChildAt(it)) }

    /**
     * Searches depth first, the view itself before its children and children in index order, and
     * returns the first match or null.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /**
     * Flattens every TextView's text in child order; other leaves add nothing, so a row's texts
     * can begin with an empty value.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * One server serves the whole class, so each test signs up under its own address.
         */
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
