package com.britezo.ovia.ui.fragment

import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.community.ui.CommunityScreens
import com.dordevan.community.ui.ComposeNodes
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/** "My questions" (the More menu's and the myq link's screen) walks through the questions the server asks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w411dp-h1200dp")
class MyQScreenTest {

    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun theScreenShowsTheServersFirstQuestionAndMovesToTheNext() {
        CommunityScreens.signIn(server, "sleeper@example.com")
        val activity = CommunityScreens.holder(
            BaseFragmentHolderActivity.createIntent(RuntimeEnvironment.getApplication(), "MyQFragment"),
        )
        val screen = CommunityScreens.screen(activity, "MyQFragment", "How many hours do you sleep a night?")
        assertFalse(ComposeNodes.texts(screen).contains("Do you nap during the day?"))

        ComposeNodes.click(screen, activity.getString(R.string.next_question))
        CommunityScreens.idleUntil { "Do you nap during the day?" in ComposeNodes.texts(screen) }
        assertFalse(ComposeNodes.texts(screen).contains("How many hours do you sleep a night?"))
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
