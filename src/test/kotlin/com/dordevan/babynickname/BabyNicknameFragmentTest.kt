/*
 * With a server shared by the class, the test signs in, opens the nickname screen by its tag and
 * submits twice through the same field. The first submit uses angle brackets. It must show the
 * invalidName error on the name layout and leave the account with no entries under 88 after
 * idling. The second submit must store the name as the last entry's value and then start a holder
 * for DueDateFragment.
 */
package com.dordevan.babynickname

import android.widget.EditText
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.google.android.material.textfield.TextInputLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
 * The baby's nickname as the timeline and the finish-loss page open it (FragmentHolderActivity,
 * tag "BabyNicknameFragment"): a nickname with angle brackets is refused, a plain one is saved on
 * the server and the due date screen follows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class BabyNicknameFragmentTest {

    @Test
    fun aPlainNicknameIsSavedAfterOneWithAngleBracketsIsRefused() {
        val account = Screens.signIn(server, "nickname@example.com")
        val holder = Screens.open("BabyNicknameFragment")
        val name = holder.findViewById<EditText>(R.id.et_name)

        name.setText("<Bean>")
        holder.findViewById<android.view.View>(R.id.btn_submit).performClick()
        // Idling lets any request started by the submit reach the server before the empty-entries
        // check. A refused name that was still sent would therefore be caught.
        Screens.idle()
        assertEquals(holder.getString(R.string.invalidName), holder.findViewById<TextInputLayout>(R.id.sil_name).error?.toString())
        assertTrue(server.state.entries(account, "88").isEmpty())

        name.setText("Bean")
        holder.findViewById<android.view.View>(R.id.btn_submit).performClick()
        // entries returns pairs, and the second part of the last pair is the value saved most
        // recently.
        Screens.idleUntil("the saved nickname") { server.state.entries(account, "88").isNotEmpty() }
        assertEquals("Bean", server.state.entries(account, "88").last().second)
        // peekNextStartedActivity does not consume the intent, so nextStartedActivity below still
        // returns the same one.
        Screens.idleUntil("the due date screen") { shadowOf(holder).peekNextStartedActivity() != null }
        assertEquals("DueDateFragment", shadowOf(holder).nextStartedActivity.getStringExtra("fragmentTag"))
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
