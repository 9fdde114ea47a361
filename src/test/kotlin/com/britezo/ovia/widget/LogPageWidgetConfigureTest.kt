/*
 * Checks the widget's setup flow against a stub PregnancyApiServer started once for the class. The
 * test signs up, stores three sections on the server with Symptoms switched off, and creates a
 * widget. It finds the configure screen by resolving the APPWIDGET_CONFIGURE action within the
 * app's own package. Launched without a widget id, the screen must finish cancelled. With an id,
 * it lists the enabled sections, and a click on Weight must end with RESULT_OK, the section saved
 * for that widget, the widget's title redrawn, and a tap that opens the log page at section id 3.
 */
package com.britezo.ovia.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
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
 * The log page widget as a launcher places it: the manifest's setup screen for the widget lists the
 * sections the user has on, the chosen one is saved for that widget and shown on it, and a tap on
 * the widget opens the log page at that section.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class LogPageWidgetConfigureTest {

    @Test
    fun theChosenSectionIsSavedForTheWidgetAndOpensFromIt() {
        val app = BaseApplication.getInstance()
        val preferences = app.preferences
        val (account, token) = server.state.signUp("widget@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        server.state.save(account, "243", listOf(
            section(1, "LOG_SECTION_MOOD", "Mood", true),
            section(2, "LOG_SECTION_SYMPTOMS", "Symptoms", false),
            section(3, "LOG_SECTION_WEIGHT", "Weight", true),
        ))
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgets.createWidget(LogPageWidget::class.java, R.layout.log_page_widget)

        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.packageName)
        // setPackage limits resolution to this app's manifest; !! fails the test if no activity
        // handles the action.
        val screen = app.packageManager.resolveActivity(configure, 0)!!.activityInfo.name
        assertEquals(LogPageWidgetConfigureActivity::class.java.name, screen)

        // a launcher that gives no widget id gets the placement cancelled
        val refused = Robolectric.buildActivity(LogPageWidgetConfigureActivity::class.java, Intent(configure).setClassName(app, screen)).setup().get()
        assertTrue(refused.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)

        val setup = Robolectric.buildActivity(
            LogPageWidgetConfigureActivity::class.java,
            Intent(configure).setClassName(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ).setup().get()
        val list = setup.findViewById<RecyclerView>(R.id.section_list)
        // Sections load after the screen starts, so the test waits for the adapter to fill.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView makes no child views until it is measured and laid out, so this fixed
        // 1080×1920 pass creates the rows read next.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // Symptoms is switched off, so two rows remain, in the order they were saved.
        assertEquals(listOf("Mood", "Weight"), rows.map { it.text.toString() })
        rows[1].performClick()

        assertTrue(setup.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(setup).resultCode)
        // The result hands the widget id back; the -1 default makes a missing extra fail.
        assertEquals(widgetId, shadowOf(setup).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals("LOG_SECTION_WEIGHT", preferences.getWidgetSectionName(widgetId))
        val shown = widgets.getViewFor(widgetId)
        assertEquals("Weight", shown.findViewById<TextView>(R.id.widget_title).text.toString())

        shown.findViewById<View>(R.id.widget_root).performClick()
        idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("LogPageFragment", opened.getStringExtra("fragmentTag"))
        // 3 is the id given to the Weight section above.
        assertEquals(3, opened.getBundleExtra("arguments")?.getInt("section_id"))
    }

    /**
     * Builds one section as stored on the server; the icon is the title in lower case.
     */
    private fun section(id: Int, constant: String, title: String, enabled: Boolean) = mapOf(
        "id" to id, "title" to title, "icon" to title.lowercase(), "enabled" to enabled,
        "id_constant" to constant, "color_category" to "misc"
    )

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
