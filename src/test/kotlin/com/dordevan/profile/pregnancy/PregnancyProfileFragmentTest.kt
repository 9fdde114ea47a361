/*
 * Tests the profile screen built in FragmentHolderActivity with the ProfileFragment tag, against a
 * local API server shared across the class. The first test seeds a nickname in preferences and
 * taps it to get the MyBabyFragment intent, then builds that screen from the intent. It checks
 * that a blank nickname changes neither the server nor the preferences, while a new one reaches
 * both. The second test removes the profile fragment from its holder and checks that Back then
 * finishes the activity.
 */
package com.dordevan.profile.pregnancy

import app.main.BaseApplication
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

/**
 * The profile as the More menu opens it (tag ProfileFragment): it shows the baby's nickname, and
 * its "My baby" section edits it: a blank nickname is refused, a new one is saved on the server
 * and shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PregnancyProfileFragmentTest {

    @Test
    fun profileShowsTheNicknameAndMyBabySavesANewOne() {
        val app = BaseApplication.getInstance()
        val config = app.preferences
        // The token from signUp goes into preferences so the app's calls are made as this account.
        // The account is kept for reading the server's entries.
        val (account, token) = server.state.signUp("pam.profile@example.com", "Bump-2-Baby!", "US", 1)
        config.accessToken = token
        config.markOnboardingPassed()
        // The nickname is seeded only in preferences, and the profile shows it before any edit
        // happens.
        config.babyNickname = "Bean"

        val profile = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "ProfileFragment"),
        ).setup().get()
        AccountUi.idleUntil { "Bean" in AccountUi.texts(profile.window.decorView) }
        AccountUi.click(profile.window.decorView, "Bean")
        // The tap does not launch anything under Robolectric. This returns the started intent,
        // which the test builds into the next activity itself.
        val next = shadowOf(profile).nextStartedActivity
        assertEquals("MyBabyFragment", next.getStringExtra("fragmentTag"))

        val myBaby = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        AccountUi.idleUntil { "Bean" in AccountUi.texts(myBaby.window.decorView) }
        val root = myBaby.window.decorView
        // Field index 0 gets two spaces, which count as blank, so the save must send nothing.
        AccountUi.type(root, 0, "  ")
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        AccountUi.idle()
        // Both checks are needed: nothing is recorded under "88" on the server, and the preference
        // still holds the old nickname.
        assertTrue(server.state.entries(account, "88").isEmpty())
        assertEquals("Bean", config.babyNickname)

        AccountUi.type(root, 0, "Peanut")
        AccountUi.idle()
        AccountUi.click(root, app.getString(R.string.save))
        // The save is asynchronous, so the test waits until an entry exists before reading its
        // last value.
        AccountUi.idleUntil { server.state.entries(account, "88").isNotEmpty() }
        assertEquals("Peanut", server.state.entries(account, "88").last().second)
        // This is waited for separately rather than asserted at once, because the wait above only
        // ensures that the server got the value.
        AccountUi.idleUntil { config.babyNickname == "Peanut" }
    }

    @Test
    fun backLeavesTheScreenOnceTheProfileIsRemoved() {
        val app = BaseApplication.getInstance()
        val (_, token) = server.state.signUp("pia.back@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        app.preferences.markOnboardingPassed()

        val holder = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createLaunchIntent(app, "ProfileFragment"),
        ).setup().get()
        // single() fails if the holder has no PregnancyProfileFragment or has more than one.
        val profile = holder.supportFragmentManager.fragments.filterIsInstance<PregnancyProfileFragment>().single()
        // commitNow removes the fragment synchronously, so the back press below sees the holder
        // without it.
        holder.supportFragmentManager.beginTransaction().remove(profile).commitNow()

        // With the profile fragment gone, this back press makes the holder finish, which
        // isFinishing then confirms.
        holder.onBackPressedDispatcher.onBackPressed()
        assertTrue(holder.isFinishing)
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
