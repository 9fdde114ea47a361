/*
 * Runs the questions screen against a stub pregnancy API server that is started once for the
 * class, and each test signs in its own account. The first test opens MyQFragment in
 * BaseFragmentHolderActivity. It checks that only the server's first question is shown until the
 * next-question button brings up the second. The second test builds the by-category list by hand
 * from a one-question model. It checks that the category starts collapsed and expands on a tap,
 * reading that state from content descriptions.
 */
package com.britezo.ovia.ui.fragment

import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.britezo.ovia.model.InsightQuestionUi
import com.britezo.ovia.model.InsightsDataUi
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

    /**
     * Runs before each test, so no test works on a dispatcher left over from another.
     */
    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun theScreenShowsTheServersFirstQuestionAndMovesToTheNext() {
        CommunityScreens.signIn(server, "sleeper@example.com")
        val activity = CommunityScreens.holder(
            BaseFragmentHolderActivity.createIntent(RuntimeEnvironment.getApplication(), "MyQFragment"),
        )
        // The screen is awaited with the first question's text, and the next line checks that the
        // second question is not shown yet.
        val screen = CommunityScreens.screen(activity, "MyQFragment", "How many hours do you sleep a night?")
        assertFalse(ComposeNodes.texts(screen).contains("Do you nap during the day?"))

        ComposeNodes.click(screen, activity.getString(R.string.next_question))
        // The next question arrives asynchronously, so the test idles until its text appears, then
        // checks that the first one is gone.
        CommunityScreens.idleUntil { "Do you nap during the day?" in ComposeNodes.texts(screen) }
        assertFalse(ComposeNodes.texts(screen).contains("How many hours do you sleep a night?"))
    }

    /** The category list built with no collapsed flags (every category collapsed) opens a category at a tap. */
    @Test
    fun aCategoryOfAListWithNoCollapsedFlagsOpensAtATap() {
        CommunityScreens.signIn(server, "categories@example.com")
        val activity = CommunityScreens.holder(
            BaseFragmentHolderActivity.createIntent(RuntimeEnvironment.getApplication(), "MyQFragment"),
        )
        CommunityScreens.screen(activity, "MyQFragment", "How many hours do you sleep a night?")
        val fragment = activity.supportFragmentManager.findFragmentByTag("MyQFragment") as MyQFragment
        val model = InsightsDataUi(listOf(InsightQuestionUi(1, "Do you walk daily?", "Exercise", emptyList(), 7)))
        val list = ComposeView(activity).apply {
            // The builder gets the one-question model, an empty state list and the live fragment,
            // and supplies the LazyColumn's content.
            setContent { LazyColumn(content = ByCategoryBuilder(model, mutableStateListOf(), fragment)) }
        }
        activity.addContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Matches with contains rather than equality, so a description with more words around the
        // label still counts.
        fun shows(label: String) = ComposeNodes.nodes(list).any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true }
        CommunityScreens.idleUntil { shows("Exercise collapsed") }
        // The tap targets the node labelled collapsed, and the wait after it passes only once the
        // same category reports expanded.
        ComposeNodes.click(list, "Exercise collapsed")
        CommunityScreens.idleUntil { shows("Exercise expanded") }
    }

    companion object {
        /**
         * Shared by both tests; it is lateinit because it is only assigned in the BeforeClass
         * method.
         */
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
