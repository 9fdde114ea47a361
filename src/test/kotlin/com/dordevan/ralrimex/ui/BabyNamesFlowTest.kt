package com.dordevan.ralrimex.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.sun.net.httpserver.Headers
import stubserver.PregnancyApiServer
import stubserver.StubCall
import stubserver.routes.NamesRoutes
import toolstest.Screens

/**
 * Baby names as the app shows them (FragmentHolderActivity, tag "RalriMexStackFragment", which the
 * intro opens): a loved name from the stack is sent to the server and listed in the names list
 * (RalriMexListFragment), which the stack's switch opens; the stack's gender and letter filters
 * narrow the names the server sends, and clearing them widens them again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class BabyNamesFlowTest {

    @Test
    fun aLovedNameFromTheStackIsListedInTheNamesList() {
        Screens.signIn(server, "names@example.com")
        val holder = Screens.open("RalriMexStackFragment")
        val card = holder.findViewById<TextView>(R.id.stack_card)
        Screens.idleUntil("a name") { card.isShown && card.text.isNotBlank() }
        val loved = card.text.toString()

        holder.findViewById<android.view.View>(R.id.stack_love).performClick()
        Screens.idleUntil("the next name") { card.text.toString() != loved }
        assertTrue(shadowOf(holder).clickMenuItem(R.id.action_switch_view))
        Screens.idleUntil("the names list") {
            holder.supportFragmentManager.fragments.any { it is RalriMexListFragment } && Screens.shows(loved)
        }
    }

    /** A name loved while the first ten votes are still being sent is sent too when the names list opens. */
    @Test
    fun aNameLovedWhileTheFirstTenAreSentIsSentToo() {
        Screens.signIn(server, "eleven@example.com")
        val holder = Screens.open("RalriMexStackFragment")
        val card = holder.findViewById<TextView>(R.id.stack_card)
        Screens.idleUntil("a name") { card.isShown && card.text.isNotBlank() }
        val love = holder.findViewById<View>(R.id.stack_love)
        val loved = ArrayList<String>()
        // The server answers no call until this block ends, so the eleventh vote is made while the
        // first ten are on their way.
        synchronized(names) {
            repeat(10) { loved += card.text.toString(); love.performClick() }
            Screens.idle()
            loved += card.text.toString(); love.performClick()
        }

        Screens.idleUntil("the first ten votes on the server") { lovedOnServer().contains(loved[9]) }
        repeat(10) { Screens.idle(); Thread.sleep(20) }
        assertTrue(shadowOf(holder).clickMenuItem(R.id.action_switch_view))
        Screens.idleUntil("the eleventh vote on the server") {
            holder.supportFragmentManager.fragments.any { it is RalriMexListFragment } && lovedOnServer().contains(loved[10])
        }
    }

    private val names get() = server.routeFiles.filterIsInstance<NamesRoutes>().first()

    private fun lovedOnServer(): String = names.route(
        StubCall("GET", listOf("baby_names", "list"), emptyMap(), "", Headers(), server.state,
            Screens.app.preferences.accessToken)
    )!!.second

    /**
     * After the filters tutorial is closed, a gender (GenderFilterView) and then a letter
     * (LetterFilterDialog) narrow the stack to the server's names of both; clearing the letter and
     * then the gender brings the wider stacks back. The stack shows its top name over the next one.
     */
    @Test
    fun aGenderAndThenALetterNarrowTheNamesAndClearingWidensThem() {
        Screens.signIn(server, "filters@example.com")
        val holder = Screens.open("RalriMexStackFragment")
        val arrow = holder.findViewById<View>(R.id.filtersTutorialArrow)
        Screens.idleUntil("the filters tutorial") { arrow.isShown }
        holder.findViewById<View>(R.id.tutorialButton).performClick()
        assertFalse(holder.findViewById<View>(R.id.filtersTutorial).isShown)

        val card = holder.findViewById<TextView>(R.id.stack_card)
        val below = holder.findViewById<TextView>(R.id.stack_card_below)
        fun waitForStack(top: String, next: String?) = Screens.idleUntil("$top over $next") {
            card.isShown && card.text.toString() == top &&
                (if (next == null) !below.isShown else below.isShown && below.text.toString() == next)
        }
        fun sheetView(id: Int): View {
            Screens.idleUntil("the filter sheet") { Screens.windowViews().any { it.id == id && it.isShown } }
            return Screens.windowViews().first { it.id == id && it.isShown }
        }
        waitForStack("Amelia", "Benjamin")

        holder.findViewById<View>(R.id.genderFilterButton).performClick()
        Screens.idle()
        sheetView(R.id.genderFemaleOption).performClick()
        waitForStack("Amelia", "Daisy")
        sheetView(R.id.doneButton).performClick()
        assertEquals("Girl", holder.findViewById<TextView>(R.id.genderFilterButton).text.toString())

        holder.findViewById<View>(R.id.letterFilterButton).performClick()
        Screens.idle()
        (sheetView(R.id.letterFilter) as EditText).setText("d")
        waitForStack("Daisy", null)
        assertEquals("D", holder.findViewById<TextView>(R.id.letterFilterButton).text.toString())
        sheetView(R.id.clearButton).performClick()
        waitForStack("Amelia", "Daisy")
        sheetView(R.id.doneButton).performClick()

        holder.findViewById<View>(R.id.genderFilterButton).performClick()
        Screens.idle()
        sheetView(R.id.clearButton).performClick()
        waitForStack("Amelia", "Benjamin")
        assertEquals("Gender", holder.findViewById<TextView>(R.id.genderFilterButton).text.toString())
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
