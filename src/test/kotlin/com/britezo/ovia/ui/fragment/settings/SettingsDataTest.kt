/*
 * Opens the settings fragment in a holder activity for a newly signed-up account and waits for its
 * units row. The units test sets all three unit preferences to imperial, switches two rows to
 * metric and saves. It then checks the values the server recorded for the account and the stored
 * preferences. The export test confirms the dialog names the email, that its OK records a server
 * request and that the dialog then closes while settings stay shown.
 */
package com.britezo.ovia.ui.fragment.settings

import app.main.BaseApplication
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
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

/** The settings screen's units row and its "Export my data" request, as the More menu opens settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class SettingsDataTest {

    private val app get() = BaseApplication.getInstance()

    /**
     * Returns the screen with the stub server's account so tests can read what the server recorded
     * for it.
     */
    private fun openSettings(email: String): Pair<FragmentHolderActivity, stubserver.ServerState.Account> {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.userEmail = email
        app.preferences.markOnboardingPassed()
        val intent = BaseFragmentHolderActivity.createLaunchIntent(app, "SettingsFragment")
        val settings = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        AccountUi.idleUntil { app.getString(R.string.units) in AccountUi.texts(settings.window.decorView) }
        return settings to account
    }

    /** "Units": the chosen metric rows are sent to the server and kept, the others stay; the screen closes. */
    @Test
    fun unitsSaveTheChosenRowsOnTheServer() {
        // Starting all three imperial makes each switch to metric observable, and leaves height as
        // the one row that must not change.
        app.preferences.setTemperatureMeasureUnits(Units.IMPERIAL.value)
        app.preferences.setWeightMeasureUnits(Units.IMPERIAL.value)
        app.preferences.setHeightMeasureUnits(Units.IMPERIAL.value)
        val (settings, account) = openSettings("uma.units@example.com")
        AccountUi.click(settings.window.decorView, app.getString(R.string.units))
        // The units row only records a started intent; its fragment tag shows which screen it asks
        // for.
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("UnitsFragment", next.getStringExtra("fragmentTag"))

        val units = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        val root = units.window.decorView
        AccountUi.idleUntil { app.getString(R.string.c_gettng) in AccountUi.texts(root) }
        // Clicks the c_gettng row and the kilogram row; height is left alone.
        AccountUi.click(root, app.getString(R.string.c_gettng))
        AccountUi.click(root, app.getString(R.string.kg_units_text))
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        AccountUi.idleUntil { units.isFinishing }
        // The recorded value is compared only before the dot, so a number sent as 2 or 2.0 both
        // pass.
        assertEquals("2", server.state.entries(account, "39").last().second.toString().substringBefore('.'))
        assertEquals("2", server.state.entries(account, "40").last().second.toString().substringBefore('.'))
        // The third key has no entries, so nothing for the untouched row reached the server.
        assertTrue(server.state.entries(account, "84").isEmpty())
        assertEquals(Units.METRIC, app.preferences.temperatureMeasureUnits)
        assertEquals(Units.METRIC, app.preferences.weightMeasureUnits)
        assertEquals(Units.IMPERIAL, app.preferences.heightMeasureUnits)
    }

    /** "Export my data" names the user's email; its OK closes it, asks the server for the export and leaves the settings shown. */
    @Test
    fun exportMyDataNamesTheEmailAndAsksTheServer() {
        val (settings, account) = openSettings("exa.export@example.com")
        val root = settings.window.decorView
        AccountUi.click(root, app.getString(R.string.export_my_data))
        AccountUi.idle()
        // allTexts is searched instead of the settings view because the dialog is in its own
        // window; the texts are the failure message.
        assertTrue(AccountUi.allTexts().toString(), AccountUi.allTexts().any { "exa.export@example.com" in it })
        // OK is found in any window, since it belongs to the dialog.
        AccountUi.clickAnywhere(app.getString(R.string.ok))
        AccountUi.idleUntil { server.state.entries(account, "1071").isNotEmpty() }
        // Only the first key gets a request; the other key must stay empty.
        assertTrue(server.state.entries(account, "1177").isEmpty())
        // The dialog is gone and the settings stay shown.
        AccountUi.idle()
        // After idling, no window may still show the email, so the dialog closed.
        assertTrue(AccountUi.allTexts().none { "exa.export@example.com" in it })
        assertTrue(app.getString(R.string.export_my_data) in AccountUi.texts(root))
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
