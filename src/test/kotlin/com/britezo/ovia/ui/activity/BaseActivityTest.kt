/*
 * Checks how BaseActivity drives analytics through its delegate. Screen swaps in a delegate whose
 * analytics wrap one recording strategy, so the tests can read which screen names, user ids and
 * lifecycle calls reached it.
 */
package com.britezo.ovia.ui.activity

import com.britezo.ovia.analytics.AnalyticsStrategy
import com.britezo.ovia.analytics.OviaAnalytics
import com.britezo.ovia.application.BaseActivityDelegateImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application keeps the app's own start-up out of these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseActivityTest {

    /**
     * Records each screen name, user id and lifecycle call in its own list.
     */
    class Screen : BaseActivity() {
        val screens = mutableListOf<String?>()
        val userIds = mutableListOf<String?>()
        val calls = mutableListOf<String>()
        /**
         * Only a single strategy is wrapped, and its init does nothing.
         */
        private val recorder = OviaAnalytics(listOf(object : AnalyticsStrategy() {
            override fun init() {}
            override fun logScreen(screen: String?) { screens += screen }
            override fun setUserId(id: String?) { userIds += id }
            override fun stop() { calls += "stop" }
            override fun onResume() { calls += "resume" }
            override fun onPause() { calls += "pause" }
        }))

        /**
         * The name that the start-up test expects to see logged.
         */
        override fun getScreenName() = "Weight"
        /**
         * Overriding createDelegate is how the recorder gets in instead of the usual analytics.
         */
        override fun createDelegate() = object : BaseActivityDelegateImpl(this) {
            override fun getAnalytics(): OviaAnalytics = recorder
        }
    }

    /** A screen that starts is recorded by its name; the analytics user id is left alone. */
    @Test
    fun startingRecordsTheScreenAndKeepsTheUserId() {
        // The theme is set on the instance before setup() runs onCreate.
        val screen = Robolectric.buildActivity(Screen::class.java)
            .apply { get().setTheme(com.britezo.pregnancy.R.style.Theme_Pregnancy_NoActionBar) }.setup().get()
        assertEquals(listOf("Weight"), screen.screens)
        assertEquals(emptyList<String?>(), screen.userIds)
    }

    /** The screen's analytics run while it shows and stop only when it goes away. */
    @Test
    fun analyticsStopOnlyWhenTheScreenIsDestroyed() {
        val controller = Robolectric.buildActivity(Screen::class.java)
            .apply { get().setTheme(com.britezo.pregnancy.R.style.Theme_Pregnancy_NoActionBar) }.setup()
        // Only a single "stop" is expected, even though both stop() and destroy() run.
        controller.pause().stop().destroy()
        assertEquals(listOf("resume", "pause", "stop"), controller.get().calls)
    }
}
