/*
 * Each test signs in, saves a question through the repository, and drives the Compose home screen
 * by its texts with ComposeNodes. The first follows the started Intent into the audience screen's
 * holder activity and picks criteria there. The second never builds that screen: it recreates
 * MainActivity while the result is pending, then dispatches the result under the request code
 * taken before recreation, with the criteria saved straight through the repository.
 */
package com.dordevan.community.ui

import android.app.Activity
import android.content.Intent
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.community.ui.CommunityScreens.holder
import com.dordevan.community.ui.CommunityScreens.idleUntil
import com.dordevan.community.ui.CommunityScreens.nextStarted
import com.dordevan.community.ui.CommunityScreens.openCommunityTab
import com.dordevan.community.ui.CommunityScreens.repository
import com.dordevan.community.ui.CommunityScreens.screen
import com.dordevan.community.ui.CommunityScreens.signIn
import com.dordevan.community.data.model.ui.TargetCriterionUi
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The asker's own post on the community tab shows its audience; tapping it opens the audience
 * screen for that question, whose choice is saved on the server and shown on the post.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w411dp-h1600dp")
class CommunityEditAudienceTest {

    /**
     * Runs before each test, so every test starts with a fresh Compose dispatcher from
     * CommunityScreens.
     */
    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun theAskerNarrowsHerPostsAudienceFromTheCommunityTab() {
        signIn(server, "narrower@example.com")
        // saveQuestion returns the new question's id, used below to read its saved audience back.
        val questionId = runBlocking { repository(server).saveQuestion("Cloth or disposable diapers?", listOf("Cloth", "Disposable"), emptyList()) }

        val (main, home) = openCommunityTab(app().getString(R.string.postsTabTitle))
        ComposeNodes.click(home, app().getString(R.string.postsTabTitle))
        // The post's audience line is communityPostAudience filled with the criteria; a question
        // saved with no criteria shows Everyone.
        val everyone = app().getString(R.string.communityPostAudience, "Everyone")
        idleUntil({ ComposeNodes.texts(home).toString() }) { everyone in ComposeNodes.texts(home) }
        ComposeNodes.click(home, everyone)

        val opened = nextStarted(main)
        assertEquals("CommunityAudienceFragment", opened.getStringExtra("fragmentTag"))
        val activity = holder(opened)
        val audience = screen(activity, "CommunityAudienceFragment", "Third trimester")
        ComposeNodes.click(audience, "Third trimester")
        CommunityScreens.idle()
        ComposeNodes.click(audience, "Has children")
        CommunityScreens.idle()
        // The like_me button saves the picks, and the holder activity then finishes with
        // RESULT_OK.
        ComposeNodes.click(audience, activity.getString(R.string.like_me))
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The server's display string lists both picked criteria, joined by a comma and a space.
        assertEquals("Third trimester, Has children", runBlocking { repository(server).fetchQuestion(questionId) }.data.criteriaDisplayString)

        // back on the tab, the post shows its new audience
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null)
        // Only after the result is handed back is the post expected to show the narrowed audience.
        val narrowed = app().getString(R.string.communityPostAudience, "Third trimester, Has children")
        idleUntil({ ComposeNodes.texts(home).toString() }) { narrowed in ComposeNodes.texts(home) }
    }

    /**
     * The home screen is recreated (a rotation) while the audience screen is open: when that
     * screen returns OK, the recreated tab still updates the post it was opened for.
     */
    @Test
    fun thePostShowsItsNewAudienceWhenTheTabWasRecreatedMeanwhile() {
        signIn(server, "rotator@example.com")
        val questionId = runBlocking { repository(server).saveQuestion("Crib or bassinet first?", listOf("Crib", "Bassinet"), emptyList()) }

        // Built by hand rather than with openCommunityTab, so the controller is kept for the
        // recreate below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        CommunityScreens.idle()
        controller.get().findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_community
        // A lambda, because after recreate controller.get() returns a new activity with a new
        // fragment and view, so each use looks them up again.
        val home = { controller.get().supportFragmentManager.findFragmentByTag("CommunityHomeFragment")?.view }
        val everyone = app().getString(R.string.communityPostAudience, "Everyone")
        idleUntil({ "tab shows ${home()?.let { ComposeNodes.dump(it) }}" }) {
            home()?.let { app().getString(R.string.postsTabTitle) in ComposeNodes.texts(it) } == true
        }
        ComposeNodes.click(home()!!, app().getString(R.string.postsTabTitle))
        idleUntil({ ComposeNodes.texts(home()!!).toString() }) { everyone in ComposeNodes.texts(home()!!) }
        ComposeNodes.click(home()!!, everyone)
        // The tap starts the audience screen for a result; only its request code is kept, since
        // that screen is never built here.
        idleUntil { shadowOf(controller.get()).peekNextStartedActivityForResult() != null }
        val requestCode = shadowOf(controller.get()).nextStartedActivityForResult.requestCode

        // Recreation replaces the activity that started the request; waiting for Everyone again
        // ensures the new home has loaded the post before the result arrives.
        controller.recreate()
        idleUntil({ home()?.let { ComposeNodes.dump(it) }.toString() }) { home()?.let { everyone in ComposeNodes.texts(it) } == true }
        // meanwhile the audience screen saves the new audience and returns OK
        runBlocking { repository(server).updateQuestionCriteria(questionId, listOf(TargetCriterionUi(criterionId = 13, optionId = 1))) }
        // Delivers OK through the new activity's registry under the old request code, as the
        // system would once the audience screen finishes; the recreated tab must still know which
        // question it was for.
        controller.get().activityResultRegistry.dispatchResult(requestCode, Activity.RESULT_OK, Intent())

        // The one saved criterion is expected to show as Third trimester.
        val narrowed = app().getString(R.string.communityPostAudience, "Third trimester")
        idleUntil({ ComposeNodes.texts(home()!!).toString() }) { narrowed in ComposeNodes.texts(home()!!) }
    }

    private fun app() = app.main.BaseApplication.getInstance()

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
