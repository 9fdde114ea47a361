package com.dordevan.community.ui

import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.community.ui.CommunityScreens.actAs
import com.dordevan.community.ui.CommunityScreens.openCommunityTab
import com.dordevan.community.ui.CommunityScreens.repository
import com.dordevan.community.ui.CommunityScreens.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/** The community tab of the home screen lists the questions other members asked on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class CommunityHomeTest {

    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun theCommunityTabListsAnotherMembersQuestionAsNew() {
        val asker = signIn(server, "asker@example.com")
        actAs(asker)
        assertTrue(runBlocking { repository(server).saveQuestion("Which car seat fits a small car?", listOf("Infant", "Convertible"), emptyList()) } > 0)
        signIn(server, "reader@example.com")

        val (main, home) = openCommunityTab("Which car seat fits a small car?")
        val texts = ComposeNodes.texts(home)
        assertTrue(texts.toString(), main.getString(R.string.inboxTabTitle) in texts)
        assertTrue(texts.toString(), main.getString(R.string.communityPostNew) in texts)
        // someone else's question can be removed from the inbox; only the asker sees its audience
        assertTrue(texts.toString(), main.getString(R.string.communityPostRemove) in texts)
        assertFalse(texts.toString(), texts.any { it.startsWith("Audience:") })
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
