/*
 * Drives the Compose community home against one stub server shared by all tests, reading and
 * clicking semantics nodes instead of views. ComposeNodes supplies the texts, post buttons are
 * searched within their post's node, dialog buttons are searched in the other windows, and the
 * refresh is a synthetic touch drag. signIn and actAs switch the member, so one member's questions
 * reach another's inbox. The last test instead counts the rows of the older RecyclerView adapter
 * in a bare activity.
 */
package com.dordevan.community.ui

import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.model.Community
import com.britezo.ovia.ui.fragment.community.home.CommunityItemViewHolder
import com.britezo.ovia.ui.fragment.community.home.CommunityRecyclerAdapter
import com.dordevan.community.ui.CommunityScreens.actAs
import com.dordevan.community.ui.CommunityScreens.idleUntil
import com.dordevan.community.ui.CommunityScreens.openCommunityTab
import com.dordevan.community.ui.CommunityScreens.repository
import com.dordevan.community.ui.CommunityScreens.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * The community tab of the home screen lists the questions other members asked on the server,
 * loads those asked since when pulled down, and takes a question off the inbox or a post off the
 * member's posts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w411dp-h1200dp")
class CommunityHomeTest {

    @Before
    fun freshComposeDispatcher() = CommunityScreens.resetComposeDispatcher()

    @Test
    fun theCommunityTabListsAnotherMembersQuestionAsNew() {
        val asker = signIn(server, "asker@example.com")
        actAs(asker)
        // saveQuestion returns the new id; a positive one shows the server stored the question.
        assertTrue(runBlocking { repository(server).saveQuestion("Which car seat fits a small car?", listOf("Infant", "Convertible"), emptyList()) } > 0)
        // The reader signs in last, so the tab opens as her and lists the asker's question.
        signIn(server, "reader@example.com")

        val (main, home) = openCommunityTab("Which car seat fits a small car?")
        val texts = ComposeNodes.texts(home)
        assertTrue(texts.toString(), main.getString(R.string.inboxTabTitle) in texts)
        assertTrue(texts.toString(), main.getString(R.string.communityPostNew) in texts)
        // the inbox tab counts the questions not opened yet (other tests' questions are there too)
        assertTrue(texts.toString(), titles("3510").size.toString() in texts)
        // someone else's question can be removed from the inbox; only the asker sees its audience
        assertTrue(texts.toString(), main.getString(R.string.communityPostRemove) in texts)
        assertFalse(texts.toString(), texts.any { it.startsWith("Audience:") })
    }

    @Test
    fun pullingTheListDownLoadsAQuestionAskedSince() {
        val asker = signIn(server, "early.asker@example.com")
        runBlocking { repository(server).saveQuestion("Swaddle or sleep sack?", listOf("Swaddle", "Sleep sack"), emptyList()) }
        val reader = signIn(server, "puller@example.com")
        // Waiting for the question saved before the tab opened means the first load has finished.
        val (_, home) = openCommunityTab("Swaddle or sleep sack?")

        // The second question is posted as the asker while the reader's tab stays open, then the
        // reader is made current again for the refresh.
        actAs(asker)
        runBlocking { repository(server).saveQuestion("When did you pack the hospital bag?", listOf("Week 32", "Week 36"), emptyList()) }
        actAs(reader)
        CommunityScreens.idle()
        // Without a refresh the new question must stay off the list, so only the pull below can
        // load it.
        assertFalse("When did you pack the hospital bag?" in ComposeNodes.texts(home))

        pullDown(home)
        idleUntil({ ComposeNodes.texts(home).toString() }) { "When did you pack the hospital bag?" in ComposeNodes.texts(home) }
    }

    /**
     * Through the post's context menu, an inbox question is removed (after a confirmation) and the
     * member's own post deleted: each leaves its tab and, on the server, her inbox and her posts.
     */
    @Test
    fun removingAnInboxQuestionAndDeletingAPostTakeThemOffTheTabsAndTheServer() {
        signIn(server, "other.asker@example.com")
        runBlocking { repository(server).saveQuestion("Bottle or breast first week?", listOf("Bottle", "Breast"), emptyList()) }
        // actAs with the new sign-in makes tidier the one saving the next question, so it lands in
        // her posts while the first lands in her inbox.
        actAs(signIn(server, "tidier@example.com"))
        runBlocking { repository(server).saveQuestion("Best stroller for stairs?", listOf("Light", "Sturdy"), emptyList()) }

        val (main, home) = openCommunityTab("Bottle or breast first week?")
        // Remove on the inbox post opens a dialog whose remove-from-inbox choice leads to a
        // confirmation, which the next click accepts.
        clickInPost(home, "Bottle or breast first week?", main.getString(R.string.communityPostRemove))
        clickInDialog(home, main.getString(R.string.communityRemoveFromInbox))
        clickInDialog(home, main.getString(R.string.communityPostRemove))
        idleUntil({ ComposeNodes.texts(home).toString() }) { "Bottle or breast first week?" !in ComposeNodes.texts(home) }
        assertFalse(titles("3510").contains("Bottle or breast first week?"))

        ComposeNodes.click(home, main.getString(R.string.postsTabTitle))
        idleUntil({ ComposeNodes.texts(home).toString() }) { "Best stroller for stairs?" in ComposeNodes.texts(home) }
        // Her own post offers Discard instead of Remove; its dialog's delete choice removes the
        // post.
        clickInPost(home, "Best stroller for stairs?", main.getString(R.string.communityPostDiscard))
        clickInDialog(home, main.getString(R.string.communityDeletePost))
        idleUntil({ ComposeNodes.texts(home).toString() }) { "Best stroller for stairs?" !in ComposeNodes.texts(home) }
        assertFalse(titles("3502").contains("Best stroller for stairs?"))
    }

    /** The older community list (home/CommunityRecyclerAdapter), given a shorter list, shows that list's rows alone. */
    @Test
    fun theOlderCommunityListShowsOnlyTheRowsOfAShorterList() {
        // The theme is set before setup creates the activity, so the inflated rows get that theme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_Pregnancy_NoActionBar) }.setup().get()
        // Three empty Community items, and the override inflates the inbox row layout for each.
        val adapter = object : CommunityRecyclerAdapter(activity, MutableList(3) { Community() }) {
            override fun createItemViewHolder(parent: ViewGroup, viewType: Int) = CommunityItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.community_inbox_item, parent, false))
        }
        // At 1200dp high the screen can lay out every row, so childCount equals the item count.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        CommunityScreens.idle()
        assertEquals(3, list.childCount)
        // Replacing the data with one item must also drop the two rows it no longer backs.
        adapter.setData(mutableListOf(Community()))
        CommunityScreens.idle()
        assertEquals(1, list.childCount)
    }

    /** The titles of a community list (3510 the inbox, 3502 the member's posts) on the server. */
    private fun titles(list: String) = runBlocking { repository(server).fetchCommunityData(list) }.data.map { it.title }

    /** Clicks the button that shows [button] on the post of [title] (the server holds other tests' questions too). */
    private fun clickInPost(home: View, title: String, button: String) {
        // The first node showing the title, climbed to its clickable ancestor, the post; the
        // button is searched only inside it, since other posts show the same labels.
        val post = ComposeNodes.nodes(home).first { it.shows(title) }.clickable()
        // The button's OnClick action is invoked directly through semantics rather than by a
        // touch.
        post.all().first { it.shows(button) }.clickable().config[SemanticsActions.OnClick].action!!.invoke()
        CommunityScreens.idle()
    }

    /** Clicks the button that shows [text] in a dialog over the screen once it shows. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun clickInDialog(home: View, text: String) {
        // Semantics of every window whose root is not the screen's, so only dialogs; each is
        // measured and laid out first so its nodes are current.
        fun dialogNodes() = Screens.windowViews().filterIsInstance<ViewRootForTest>().filter { it.view.rootView != home.rootView }
            .flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.unmergedRootSemanticsNode.all() }
        idleUntil({ "a dialog showing $text" }) { dialogNodes().any { it.shows(text) } }
        dialogNodes().first { it.shows(text) }.clickable().config[SemanticsActions.OnClick].action!!.invoke()
        CommunityScreens.idle()
    }

    /**
     * True when any text value in the node's own config equals text exactly.
     */
    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    /**
     * The node or its nearest ancestor with an OnClick action; first() throws when none has one.
     */
    private fun SemanticsNode.clickable(): SemanticsNode =
        generateSequence(this) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /** A finger drags the list down from its top, by half the screen, and lets go. */
    private fun pullDown(home: View) {
        // Walks the tree below home level by level, breadth first, to the first ViewRootForTest,
        // the Compose view that takes the touches; ifEmpty { null } ends the sequence when a level
        // has no children.
        val root = (generateSequence(listOf(home)) { views -> views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().first { it is ViewRootForTest })
        val x = root.width / 2f
        // The drag starts at mid-width, a fifth of the way down: on a view 1000 px tall, y starts
        // at 200.
        val top = root.height / 5f
        val start = SystemClock.uptimeMillis()
        // Every event shares the down time start and comes at ms after it; idling after each lets
        // Compose handle it before the next.
        fun send(action: Int, y: Float, at: Long) {
            val event = MotionEvent.obtain(start, start + at, action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            CommunityScreens.idle()
        }
        send(MotionEvent.ACTION_DOWN, top, 0)
        // Ten moves of a twentieth each, 50 ms apart: y goes from 200 to 700 on that 1000 px view,
        // half its height, and the UP at 550 ms lifts at the same 700.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, top + step * root.height / 20f, step * 50L)
        send(MotionEvent.ACTION_UP, top + root.height / 2f, 550)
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
