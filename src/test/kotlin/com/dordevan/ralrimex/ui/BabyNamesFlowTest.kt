package com.dordevan.ralrimex.ui

import android.widget.TextView
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * Baby names as the app shows them (FragmentHolderActivity, tag "RalriMexStackFragment", which the
 * intro opens): a loved name from the stack is sent to the server and listed in the names list
 * (RalriMexListFragment), which the stack's switch opens.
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

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
