package com.dordevan.pregnancy.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.main.BaseApplication
import com.britezo.ovia.ui.AccountUi
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.services.PregnancySettingsService
import com.google.android.material.textfield.TextInputLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.time.LocalDate

/**
 * Signing up from the welcome screen's "try it now": the details form refuses an empty first
 * name, then takes the user's details and the baby's (weeks pregnant), and the sign-up form
 * creates the account on the server with them and opens the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class OnBoardingActivityTest {

    @Test
    fun detailsAreCheckedThenTheAccountIsCreatedWithThem() {
        val app = BaseApplication.getInstance()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The welcome screen asks the server for the user's country (the US form skips the privacy
        // stage): wait for the answer, which otherwise races the tap below.
        AccountUi.idleUntil { app.preferences.userCountryCode == "US" }
        welcome.findViewById<View>(R.id.try_it_now_button).performClick()
        val formIntent = shadowOf(welcome).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, formIntent.component?.className)

        val form = Robolectric.buildActivity(OnBoardingActivity::class.java, formIntent).setup().get()
        val next = form.findViewById<Button>(R.id.onb_your_details_next)
        form.findViewById<TextView>(R.id.onb_birthday).text = "03/07/1990"
        next.performClick()
        val firstName = form.findViewById<TextInputLayout>(R.id.onb_first_name_layout)
        assertNotNull(firstName.error)
        assertTrue(AccountUi.errorTexts(form.findViewById(R.id.onb_your_details_errors)).isNotEmpty())
        assertEquals(View.GONE, form.findViewById<View>(R.id.onb_baby_details).visibility)

        fillDetails(form, countryIndex = 0)
        form.findViewById<View>(R.id.onb_baby_details_save).performClick()
        AccountUi.idle()
        val start = form.findViewById<TextView>(R.id.onb_due_date).tag as String
        assertTrue(LocalDate.parse(start) < LocalDate.now())
        val signUpIntent = shadowOf(form).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, signUpIntent.component?.className)
        assertEquals(1, signUpIntent.getIntExtra("login_type", 0))

        val signUp = Robolectric.buildActivity(LoginActivity::class.java, signUpIntent).setup().get()
        AccountUi.idle()
        signUp.findViewById<TextInputLayout>(R.id.emailWrapper).editText!!.setText("ann.signup@example.com")
        signUp.findViewById<TextView>(R.id.password).text = "Bump-2-Baby!"
        signUp.findViewById<CheckBox>(R.id.terms_checkbox).isChecked = true
        signUp.findViewById<View>(R.id.emailBtn).performClick()
        var home: Intent? = null
        AccountUi.idleUntil { home = home ?: shadowOf(signUp).nextStartedActivity; home != null }
        assertEquals(MainActivity::class.java.name, home!!.component?.className)

        val account = server.state.accountFor(app.preferences.accessToken)!!
        assertEquals("ann.signup@example.com", account.email)
        val saved = account.properties.mapValues { (_, entries) -> entries.values.toList() }
        assertTrue(saved.toString(), saved["88"].toString().contains("Bean"))
        assertTrue(saved.toString(), saved["81"].toString().contains(start))

        // Home: its settings sync stores the name, and the timeline counts the week from the due
        // date the server works out from the last period (ten weeks pregnant: due in 210 days).
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        AccountUi.idleUntil { app.preferences.userFirstName == "Ann" && main.findViewById<RecyclerView>(R.id.recyclerview)?.let(::laidOut)?.findViewById<TextView>(R.id.day) != null }
        val due = LocalDate.parse(start).plusDays(280)
        val list = laidOut(main.findViewById(R.id.recyclerview))
        assertEquals(due.dayOfMonth.toString(), list.findViewById<TextView>(R.id.day).text.toString())
        assertTrue(AccountUi.describe(), texts(list).any { it.startsWith("10 weeks") })
        // The settings syncs that sign-up and home scheduled end here, not in the next test.
        AccountUi.idleUntil { WorkManager.getInstance(app).getWorkInfosByTag(PregnancySettingsService::class.java.name).get().all { it.state.isFinished } }
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull((view as? TextView)?.text?.toString())

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20_000)
    }

    /** Fills both stages of the form (the US asks for a state too) and leaves it on the baby's stage. */
    private fun fillDetails(form: OnBoardingActivity, countryIndex: Int) {
        form.findViewById<TextView>(R.id.onb_first_name).text = "Ann"
        form.findViewById<TextView>(R.id.onb_birthday).text = "03/07/1990"
        form.findViewById<View>(R.id.onb_height).performClick()
        confirm(form, "height_picker", R.id.heightConfirmButton)
        form.findViewById<View>(R.id.onb_weight).performClick()
        confirm(form, "weight_picker", R.id.btnOk)
        pick(form.findViewById(R.id.onb_country), countryIndex)
        if (countryIndex == 0) pick(form.findViewById(R.id.onb_state), 20)
        form.findViewById<Button>(R.id.onb_your_details_next).performClick()
        AccountUi.idle()
        assertEquals(
            AccountUi.errorTexts(form.findViewById(R.id.onb_your_details_errors)).toString() + AccountUi.describe(),
            View.VISIBLE, form.findViewById<View>(R.id.onb_baby_details).visibility,
        )

        form.findViewById<TextView>(R.id.onb_nickname).text = "Bean"
        pick(form.findViewById(R.id.onb_method), 3)
        form.findViewById<View>(R.id.onb_due_date).performClick()
        AccountUi.idle()
        val weeks = (form.supportFragmentManager.findFragmentByTag("WeekPickerFragment") as DialogFragment).requireDialog()
        weeks.findViewById<android.widget.AdapterView<*>>(R.id.weeks_spinner).setSelection(10)
        weeks.findViewById<View>(R.id.submit_button).performClick()
        AccountUi.idle()
    }

    /**
     * Outside the US the form asks for privacy consents before the account is made: it refuses to
     * go on without the required ones, and hands on the advertising choice with the details.
     */
    @Test
    fun outsideTheUsThePrivacyConsentsAreRequired() {
        val app = BaseApplication.getInstance()
        app.preferences.setUserCountryCode("GB")
        app.preferences.setCountriesOfResidenceLabels("United States!United Kingdom")
        app.preferences.setCountriesOfResidenceCodes("US!GB")
        val form = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        fillDetails(form, countryIndex = 1)
        form.findViewById<View>(R.id.onb_baby_details_save).performClick()
        AccountUi.idle()
        assertEquals(null, shadowOf(form).nextStartedActivity)
        val privacy = form.supportFragmentManager.fragments.filterIsInstance<com.britezo.ovia.ui.fragment.YourPrivacyFragment>().single()
        val page = privacy.requireView()
        page.findViewById<View>(R.id.nextBtn).performClick()
        assertEquals(3, AccountUi.errorTexts(page.findViewById(R.id.errorsView)).size)
        assertEquals(null, shadowOf(form).nextStartedActivity)

        for (section in listOf(R.id.termsSection, R.id.dataCollectionSection, R.id.medGuidelinesSection)) {
            page.findViewById<View>(section).findViewById<CheckBox>(R.id.terms_checkbox).isChecked = true
        }
        page.findViewById<View>(R.id.nextBtn).performClick()
        AccountUi.idle()
        val signUpIntent = shadowOf(form).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, signUpIntent.component?.className)
        val data = signUpIntent.getSerializableExtra("on_boarding_data") as com.dordevan.pregnancy.model.PregnancyOnboardingData
        assertEquals("GB", data.country)
        assertEquals("Ann", data.firstName)
        assertEquals(true, data.disablePersonalizedAds)
    }

    /** Leaving the first country drops its state from stage one, however often it was picked. */
    @Test
    fun afterTheFirstCountryTwiceAnotherCountryPassesStageOne() {
        val app = BaseApplication.getInstance()
        app.preferences.setCountriesOfResidenceLabels("United States!United Kingdom")
        app.preferences.setCountriesOfResidenceCodes("US!GB")
        val form = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        repeat(2) { pick(form.findViewById(R.id.onb_country), 0) }
        fillDetails(form, countryIndex = 1)
    }

    /** Clicks the confirm button of the picker dialog shown under [tag]. */
    private fun confirm(activity: FragmentActivity, tag: String, button: Int) {
        AccountUi.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        dialog.requireDialog().findViewById<View>(button).performClick()
        AccountUi.idle()
    }

    /** Picks the [index]th entry of a drop-down, as a tap on it does. */
    private fun pick(dropdown: AutoCompleteTextView, index: Int) {
        dropdown.setText(dropdown.adapter.getItem(index).toString(), false)
        dropdown.onItemClickListener.onItemClick(null, dropdown, index, index.toLong())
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
