/*
 * Drives the settings screen end to end under Robolectric, against a PregnancyApiServer that the
 * companion object starts once for the class and stops after it. Each test signs up a fresh
 * account through openSettings, which stores the token and email in the app preferences, marks
 * onboarding passed and launches FragmentHolderActivity with the SettingsFragment tag.
 * openSettings then waits until the change-password row shows. From there a test clicks a row,
 * checks the fragment tag of the intent that was started, and builds that intent into its own
 * activity. It acts on that screen and reads the outcome back from the server state, the app
 * preferences or the result intent.
 */
package com.britezo.ovia.ui.fragment.settings

import android.view.View
import android.widget.TextView
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.britezo.ovia.services.BaseSettingsWorker
import com.dordevan.pregnancy.services.PregnancySettingsService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/** The settings screen as the More menu opens it (FragmentHolderActivity, tag SettingsFragment). */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class SettingsFragmentTest {

    /**
     * A getter rather than a stored value, so every use asks BaseApplication for the instance of
     * the test that is running.
     */
    private val app get() = BaseApplication.getInstance()

    /**
     * Set by openSettings. Afterwards only startWeekOnSavesTheChosenDay uses it, to pause and
     * resume the settings activity.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<FragmentHolderActivity>

    /**
     * Returns the started settings activity and the sign-up token. Each test passes its own email,
     * so each signs up under a different address on the shared server. If idleUntil throws before
     * the change-password label appears, the error is rethrown with the activity's fragment list
     * and the SettingsViewModel state added, so a timeout shows what the screen held.
     */
    private fun openSettings(email: String): Pair<FragmentHolderActivity, String> {
        // The password is the same for every account; the change-password and delete tests later
        // log in with it.
        val (_, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.userEmail = email
        app.preferences.markOnboardingPassed()
        // The launch intent carries the fragment tag; the tests read the same "fragmentTag" extra
        // from the intents the settings screen starts.
        val intent = BaseFragmentHolderActivity.createLaunchIntent(app, "SettingsFragment")
        // setup() moves the activity through create, start and resume, so the fragment is attached
        // before the wait below.
        controller = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup()
        val settings = controller.get()
        runCatching {
            AccountUi.idleUntil { app.getString(R.string.change_password) in AccountUi.texts(settings.window.decorView) }
        }.onFailure {
            val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().firstOrNull()
            // Asking the fragment's own ViewModelProvider returns the instance already kept for
            // that fragment, so the state reported is the one the screen used.
            val state = fragment?.let { f -> androidx.lifecycle.ViewModelProvider(f)[SettingsViewModel::class.java].state.value }
            throw AssertionError("${it.message}; fragments=${settings.supportFragmentManager.fragments}; state=$state")
        }
        return settings to token
    }

    /**
     * "Change password" opens the change-password screen: a wrong current password is refused
     * with the server's answer; the right one changes the password on the server.
     */
    @Test
    fun changePasswordRefusesAWrongCurrentPasswordThenChangesIt() {
        val (settings, _) = openSettings("paul.password@example.com")
        AccountUi.click(settings.window.decorView, app.getString(R.string.change_password))
        // Robolectric does not open the next screen. It records the started intent, and the test
        // builds that intent into a second activity itself.
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("ChangePasswordFragment", next.getStringExtra("fragmentTag"))
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idle()
        // Fills all three fields, with the confirmation equal to the new password, so only the
        // current password decides the outcome; then taps submit.
        fun submit(current: String, new: String) {
            screen.findViewById<TextView>(R.id.currentPassword).text = current
            screen.findViewById<TextView>(R.id.newPassword).text = new
            screen.findViewById<TextView>(R.id.confirmPassword).text = new
            screen.findViewById<View>(R.id.submitButton).performClick()
        }

        // The current password differs by one letter from the sign-up password, so the server
        // refuses it and its message appears in errorsView.
        submit("Bump-2-Babe!", "Kick-3-Count!")
        val errors = screen.findViewById<View>(R.id.errorsView)
        AccountUi.idleUntil { AccountUi.errorTexts(errors).isNotEmpty() }
        assertEquals(listOf("Your current password is incorrect"), AccountUi.errorTexts(errors))

        submit("Bump-2-Baby!", "Kick-3-Count!")
        // Polls the server until the new password logs in, which shows the change reached it;
        // after that the old password must fail.
        AccountUi.idleUntil { runCatching { server.state.logIn("paul.password@example.com", "Kick-3-Count!") }.isSuccess }
        assertTrue(runCatching { server.state.logIn("paul.password@example.com", "Bump-2-Baby!") }.isFailure)
    }

    /**
     * "Email settings" shows how many emails the account gets, opens the email options the
     * server holds; switching one off and going back saves it on the server and the settings
     * screen shows the new count.
     */
    @Test
    fun emailSettingsSaveTheChoiceOnTheServerAndUpdateTheCount() {
        val (settings, token) = openSettings("eve.email@example.com")
        val account = server.state.accountFor(token)!!
        val root = settings.window.decorView
        // Waits for the email row's starting text before opening it; at the end the same row must
        // read "1 subscriptions".
        AccountUi.idleUntil { "All subscriptions" in AccountUi.texts(root) }
        AccountUi.click(root, app.getString(R.string.email_settings))
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("EmailSettingsFragment", next.getStringExtra("fragmentTag"))

        val email = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idleUntil { "Tips and offers" in AccountUi.texts(email.window.decorView) }
        AccountUi.click(email.window.decorView, "Tips and offers")
        AccountUi.idle()
        // The choice is sent on leaving the screen, not by a save button. The server is read only
        // once the activity is finishing.
        email.onBackPressedDispatcher.onBackPressed()
        AccountUi.idleUntil { email.isFinishing }
        // Each entry's second element is a map. The entries of all of them are merged into one map
        // from option key to integer, and a later save of the same key overwrites an earlier one.
        val saved = server.state.entries(account, "146").flatMap { (it.second as Map<*, *>).entries }
            .associate { it.key.toString() to (it.value as Number).toInt() }
        assertEquals(0, saved["3"])
        val result = shadowOf(email).resultIntent
        // A default of -1 makes a missing extra fail the check instead of passing as some real
        // count.
        assertEquals(1, result.getIntExtra("emailSubscriptionsCount", -1))

        // Hands the email screen's result to the settings activity as if that screen had returned,
        // which is what the settings row's new count is awaited on.
        shadowOf(settings).receiveResult(next, android.app.Activity.RESULT_OK, result)
        AccountUi.idleUntil { "1 subscriptions" in AccountUi.texts(root) }
    }

    /**
     * "Delete my account" opens the delete screen; its confirmation refuses a wrong word and
     * deletes nothing; the right word deletes the account on the server and signs the app out.
     */
    @Test
    fun deleteAccountNeedsTheConfirmationWordThenDeletesTheAccount() {
        val (settings, token) = openSettings("dora.delete@example.com")
        AccountUi.click(settings.window.decorView, app.getString(R.string.delete_my_account))
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("DeleteAccountFragment", next.getStringExtra("fragmentTag"))
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idle()
        // This button only opens DeleteAccountDialog; nothing is deleted until the dialog's
        // confirm button is pressed.
        screen.findViewById<View>(R.id.delete_account_button).performClick()
        AccountUi.idle()
        // The dialog fragment is found by tag in the delete screen's fragment manager;
        // requireDialog gives the window that holds the input and the button.
        val dialog = (screen.supportFragmentManager.findFragmentByTag("DeleteAccountDialog") as androidx.fragment.app.DialogFragment).requireDialog()
        val word = dialog.findViewById<android.widget.EditText>(R.id.confirmationInput)
        // "delete" is not the asked-for word, so the input must show an error and the server must
        // still know the token.
        word.setText("delete")
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        AccountUi.idle()
        assertEquals("Please type \"confirm\"", word.error.toString())
        assertTrue(server.state.accountFor(token) != null)

        // Capitalised and padded with spaces, yet the word is expected to pass, so the check must
        // tolerate case and surrounding whitespace.
        word.setText(" Confirm ")
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        AccountUi.idleUntil { server.state.accountFor(token) == null }
        assertTrue(runCatching { server.state.logIn("dora.delete@example.com", "Bump-2-Baby!") }.isFailure)
        // Signing out is checked after the server has dropped the account: the access token must
        // then be gone from preferences.
        AccountUi.idleUntil { !app.preferences.hasAccessToken() }
    }

    /**
     * "Start week on" shows the day the weeks start on; picking Monday and saving stores it on
     * the server and in the app, and the settings screen shows it once back.
     */
    @Test
    fun startWeekOnSavesTheChosenDay() {
        val (settings, token) = openSettings("sam.start@example.com")
        val account = server.state.accountFor(token)!!
        val root = settings.window.decorView
        // The first argument is the failure message, listing every text on screen. A fresh account
        // is expected to start its weeks on Sunday.
        assertTrue(AccountUi.texts(root).toString(), "Sunday" in AccountUi.texts(root))
        AccountUi.click(root, app.getString(R.string.start_week_on))
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("StartWeekOnFragment", next.getStringExtra("fragmentTag"))
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idle()
        // The day buttons speak their day as a content description (their text is hidden from semantics).
        val monday = AccountUi.nodes(screen.window.decorView).first {
            it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.contains("Monday") == true
        }
        // Runs the node's semantic click action directly; the !! makes the test fail if the node
        // has no click action.
        monday.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        AccountUi.idle()
        AccountUi.click(screen.window.decorView, app.getString(R.string.save))
        // Waits for the preference to hold 1, and then the server's last entry for the property
        // must hold the same value.
        AccountUi.idleUntil { app.preferences.startWeekOn == 1 }
        assertEquals(1, (server.state.entries(account, "293").last().second as Number).toInt())

        // Pausing and resuming the settings activity is what the test relies on to refresh the
        // row, which must then read Monday.
        controller.pause().resume()
        AccountUi.idleUntil { "Monday" in AccountUi.texts(root) }
    }

    /** "Devices and apps" shows the logos of the apps the devices screen offers and opens that screen. */
    @Test
    fun devicesAndAppsOpenTheDevicesScreen() {
        val (settings, _) = openSettings("dev.devices@example.com")
        val root = settings.window.decorView
        // The app logos are Compose nodes without text, so they are matched by content
        // description.
        assertTrue(AccountUi.nodes(root).any {
            it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.contains("Health Connect") == true
        })
        AccountUi.click(root, app.getString(R.string.devices_and_apps))
        assertEquals("DevicesFragment", shadowOf(settings).nextStartedActivity.getStringExtra("fragmentTag"))
    }

    /**
     * "Licenses" lists the bundled dependencies; one opens its licenses, and a license's link opens
     * its text in the browser.
     */
    @Test
    fun licensesListTheBundledDependenciesAndOpenALicense() {
        val (settings, _) = openSettings("lina.licenses@example.com")
        AccountUi.click(settings.window.decorView, app.getString(R.string.licenses))
        val next = shadowOf(settings).nextStartedActivity
        // Licenses is its own activity rather than a fragment in the holder, so the intent is
        // checked by component class name.
        assertEquals(com.britezo.ovia.ui.activity.licenses.LicensesActivity::class.java.name, next.component?.className)
        val licenses = Robolectric.buildActivity(com.britezo.ovia.ui.activity.licenses.LicensesActivity::class.java, next).setup().get()
        AccountUi.idle()
        val root = licenses.window.decorView
        assertTrue(AccountUi.texts(root).toString(), "Apache license" in AccountUi.texts(root))
        // Opening an entry loads its licenses. The test waits for the license name, then clicks
        // the link text itself.
        AccountUi.click(root, "Dagger / Hilt")
        AccountUi.idleUntil { "The Apache Software License, Version 2.0" in AccountUi.texts(root) }
        AccountUi.click(root, "https://www.apache.org/licenses/LICENSE-2.0.txt")
        AccountUi.idle()
        // The link click must start an intent whose data string equals the link text shown.
        val browser = shadowOf(licenses).nextStartedActivity
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0.txt", browser.dataString)
    }

    /** "Push notifications" saves a switched-off notification on the server and reports the count back. */
    @Test
    fun pushNotificationsSaveTheChoiceOnTheServer() {
        val (settings, token) = openSettings("pete.push@example.com")
        val account = server.state.accountFor(token)!!
        AccountUi.click(settings.window.decorView, app.getString(R.string.push_notifications))
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("PushNotificationsFragment", next.getStringExtra("fragmentTag"))

        val push = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idleUntil { "Logging reminders" in AccountUi.texts(push.window.decorView) }
        AccountUi.click(push.window.decorView, "Logging reminders")
        AccountUi.idle()
        // As with email settings, leaving the screen is what saves. The server is read only after
        // the activity is finishing.
        push.onBackPressedDispatcher.onBackPressed()
        AccountUi.idleUntil { push.isFinishing }
        val saved = server.state.entries(account, "206").flatMap { (it.second as Map<*, *>).entries }
            .associate { it.key.toString() to (it.value as Number).toInt() }
        assertEquals(0, saved["3"])
        // The count reported back is taken after one option was switched off, and must be 2.
        assertEquals(2, shadowOf(push).resultIntent.getIntExtra("pushNotificationSubscriptionsCount", -1))
    }

    /** Turning the device reloads the push notifications into the kept view model: each option is listed once. */
    @Test
    fun pushNotificationsAreListedOnceAfterTheScreenIsRecreated() {
        val (settings, _) = openSettings("rita.rotate@example.com")
        AccountUi.click(settings.window.decorView, app.getString(R.string.push_notifications))
        val next = shadowOf(settings).nextStartedActivity
        // The controller is kept, not only the activity, because recreate() is called on it. get()
        // afterwards returns the new activity.
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup()
        AccountUi.idleUntil { "Logging reminders" in AccountUi.texts(screen.get().window.decorView) }

        // recreate() replaces the activity while the view model is kept. If the options were
        // reloaded by appending to the kept list, the count check below would find each label
        // twice.
        screen.recreate()
        AccountUi.idleUntil { "Logging reminders" in AccountUi.texts(screen.get().window.decorView) }
        assertEquals(1, AccountUi.texts(screen.get().window.decorView).count { it == "Logging reminders" })
    }

    /**
     * "Reset my account" asks first; confirming drops everything the account saved on the
     * server, marks the app's timeline for a reset and says so.
     */
    @Test
    fun resetAccountAsksThenClearsTheSavedData() {
        val (settings, token) = openSettings("rosa.reset@example.com")
        val account = server.state.accountFor(token)!!
        // A value is saved first so the reset can be seen: it is on the server before the
        // confirmation and gone after.
        server.state.save(account, "69", "Rosa")
        AccountUi.click(settings.window.decorView, app.getString(R.string.reset_my_account))
        // The confirmation text is looked for with allTexts and clicked with clickAnywhere, not
        // searched within the settings decor view.
        AccountUi.idleUntil { app.getString(R.string.reset) in AccountUi.allTexts() }
        assertEquals("Rosa", server.state.entries(account, "69").single().second)

        AccountUi.clickAnywhere(app.getString(R.string.reset))
        AccountUi.idleUntil { app.preferences.isAccountReset }
        // An empty property map means every saved entry was dropped, not only the one saved above.
        assertTrue(account.properties.isEmpty())
        AccountUi.idleUntil { AccountUi.findText(settings.window.decorView, app.getString(R.string.reset_account_success)) != null }
    }

    /**
     * "Privacy settings" for a Nevada user shows only the two opt-out switches (not the disclosure
     * one of the primary group); switching the sale opt-out on and saving stores both choices on
     * the server and in the app, and closes the screen.
     */
    @Test
    fun privacySettingsSaveTheOptOutsOfTheUsersState() {
        // Country and area are set before the screen opens, since the switches shown depend on
        // them.
        app.preferences.setUserCountryCode("US")
        app.preferences.setAreaOfResidenceCode("NV")
        val (settings, token) = openSettings("nina.privacy@example.com")
        val account = server.state.accountFor(token)!!
        AccountUi.click(settings.window.decorView, app.getString(R.string.privacy_settings))
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("PrivacySettingsFragment", next.getStringExtra("fragmentTag"))
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        val root = screen.window.decorView
        AccountUi.idleUntil { app.getString(R.string.privacy_settings_sale_opt_out) in AccountUi.texts(root) }
        assertTrue(app.getString(R.string.privacy_settings_ads_opt_out) in AccountUi.texts(root))
        assertFalse(app.getString(R.string.privacy_settings_disclosure_toggle) in AccountUi.texts(root))

        AccountUi.click(root, app.getString(R.string.privacy_settings_sale_opt_out))
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        AccountUi.idleUntil { screen.isFinishing }
        val saved = server.state.entries(account, "318").flatMap { (it.second as Map<*, *>).entries }
            .associate { it.key.toString() to (it.value as Number).toInt() }
        // Both choices are stored together: the switched-on option as 1 and the untouched one as
        // 0. Map equality also fails on any extra key.
        assertEquals(mapOf("1" to 1, "2" to 0), saved)
        assertTrue(app.preferences.isSensitiveDataCollection)
    }

    /**
     * "Units": the account's units, one apart from the next (Celsius, feet, kilograms, mg/dL);
     * switching temperature to Fahrenheit and saving keeps it, and the others as they were, after
     * the settings sync that home schedules.
     */
    @Test
    fun unitsKeepTheSavedChoiceAfterTheSettingsSync() {
        val (settings, token) = openSettings("una.units@example.com")
        val account = server.state.accountFor(token)!!
        // The same four unit choices go to the server and to preferences, so both sides agree
        // before the change.
        mapOf("39" to 2, "84" to 1, "40" to 2, "292" to 1).forEach { (property, units) -> server.state.save(account, property, units) }
        app.preferences.setTemperatureMeasureUnits(2)
        app.preferences.setHeightMeasureUnits(1)
        app.preferences.setWeightMeasureUnits(2)
        app.preferences.setBloodSugarUnits(1)
        AccountUi.click(settings.window.decorView, app.getString(R.string.units))
        val next = shadowOf(settings).nextStartedActivity
        assertEquals("UnitsFragment", next.getStringExtra("fragmentTag"))
        val units = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idleUntil { "Fahrenheit (°F)" in AccountUi.texts(units.window.decorView) }
        AccountUi.click(units.window.decorView, "Fahrenheit (°F)")
        AccountUi.idle()
        AccountUi.click(units.window.decorView, app.getString(R.string.save))
        AccountUi.idleUntil { units.isFinishing }

        // Runs the settings sync by hand after saving, so the test can check that syncing with the
        // server does not undo the new choice.
        BaseSettingsWorker.schedule(app)
        // Queries WorkManager afresh on each call, by the tag named after
        // PregnancySettingsService, since each WorkInfo is a snapshot.
        val sync = { WorkManager.getInstance(app).getWorkInfosByTag(PregnancySettingsService::class.java.name).get() }
        // Waits until at least one job exists and all have finished, then requires each to have
        // succeeded, printing them if not.
        AccountUi.idleUntil { sync().isNotEmpty() && sync().all { it.state.isFinished } }
        assertTrue(sync().toString(), sync().all { it.state == WorkInfo.State.SUCCEEDED })
        // A new units screen from the same intent shows what was stored rather than what the
        // earlier screen held.
        val again = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idleUntil { app.getString(R.string.save) in AccountUi.texts(again.window.decorView) }
        // Takes the selected rows, then the texts of their children in tree order. The list must
        // hold the new temperature unit and the three units set before.
        val chosen = AccountUi.nodes(again.window.decorView).filter { it.config.getOrNull(SemanticsProperties.Selected) == true }
            .flatMap { row -> row.children.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } } }
        assertEquals(listOf("Fahrenheit (°F)", "Feet and inches (ft)", "Kilograms (kg)", "mg/dL"), chosen)
    }

    /** The log-out action asks first; confirming ends the session on the server and in the app. */
    @Test
    fun logOutAsksThenEndsTheSession() {
        val (settings, token) = openSettings("lou.logout@example.com")
        // The "Log out" action shown in the toolbar, as a tap reaches it.
        AccountUi.findText(settings.window.decorView, app.getString(R.string.settings_log_out))!!.performClick()
        val confirmation = app.getString(R.string.log_out_confirmation)
        AccountUi.idleUntil { confirmation in AccountUi.allTexts() }
        assertTrue(app.preferences.hasAccessToken())

        // The dialog's confirm button is matched by the platform's OK label.
        AccountUi.clickAnywhere(app.getString(android.R.string.ok))
        AccountUi.idleUntil { server.state.accountFor(token) == null }
        assertFalse(app.preferences.hasAccessToken())
        assertNull(server.state.accountFor(token))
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
