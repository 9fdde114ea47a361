/*
 * Each rule is built over the running application's preferences and asked again after every
 * change. One rule object therefore follows the flags as the test flips them.
 */
package app.feature.rules

import app.main.BaseApplication
import com.britezo.pregnancy.application.PregnancyApplication
import config.RemoteConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The page rules the main screen and the More menu check before they show the MyQ and HPE pages,
 * read from the app's own preferences.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PageRulesTest {

    /**
     * This is a getter, so each use fetches the preferences from the running application.
     */
    private val prefs get() = BaseApplication.getInstance().preferences

    @Test
    fun unansweredQuestionsNeedTheDueNotificationAndAnUnansweredQuestion() {
        val rule = UnansweredQuestionsRule(prefs)
        prefs.enableMyqNotificationAvailability()
        prefs.setMyqUnansweredQuestions(emptyList())
        // The notification is on but no question is unanswered, so the rule is off: both
        // conditions must hold.
        assertFalse(rule.isActive())

        prefs.setMyqUnansweredQuestions(listOf(12))
        assertTrue(rule.isActive())

        prefs.disableMyqNotificationAvailability()
        assertFalse(rule.isActive())
    }

    @Test
    fun hpePageShowsForUsUsersUntilTheFormIsSubmitted() {
        // hpe_enabled set to "true" in RemoteConfig is required: the empty RemoteConfig below
        // keeps the page off even for an unsubmitted US user.
        val rule = HpePageRule(RemoteConfig(mapOf("hpe_enabled" to "true")), prefs)
        prefs.setUserCountryCode("US")
        prefs.setHpeFormSubmitted(false)
        assertTrue(rule.isActive())

        prefs.setHpeFormSubmitted(true)
        assertFalse(rule.isActive())

        prefs.setHpeFormSubmitted(false)
        // The country counts too: CA turns the page off while the form is still unsubmitted.
        prefs.setUserCountryCode("CA")
        assertFalse(rule.isActive())
        prefs.setUserCountryCode("US")
        assertFalse(HpePageRule(RemoteConfig(), prefs).isActive())
    }
}
