package com.dordevan.community.ui

import android.app.Activity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.community.ui.CommunityScreens.holder
import com.dordevan.community.ui.CommunityScreens.idleUntil
import com.dordevan.community.ui.CommunityScreens.nextStarted
import com.dordevan.community.ui.CommunityScreens.openCommunityTab
import com.dordevan.community.ui.CommunityScreens.repository
import com.dordevan.community.ui.CommunityScreens.screen
import com.dordevan.community.ui.CommunityScreens.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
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

    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun theAskerNarrowsHerPostsAudienceFromTheCommunityTab() {
        signIn(server, "narrower@example.com")
        val questionId = runBlocking { repository(server).saveQuestion("Cloth or disposable diapers?", listOf("Cloth", "Disposable"), emptyList()) }

        val (main, home) = openCommunityTab(app().getString(R.string.postsTabTitle))
        ComposeNodes.click(home, app().getString(R.string.postsTabTitle))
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
        ComposeNodes.click(audience, activity.getString(R.string.like_me))
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Third trimester, Has children", runBlocking { repository(server).fetchQuestion(questionId) }.data.criteriaDisplayString)

        // back on the tab, the post shows its new audience
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null)
        val narrowed = app().getString(R.string.communityPostAudience, "Third trimester, Has children")
        idleUntil({ ComposeNodes.texts(home).toString() }) { narrowed in ComposeNodes.texts(home) }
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
