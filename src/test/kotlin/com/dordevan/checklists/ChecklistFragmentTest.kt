/*
 * Runs the app against a stub API server started once for the class. Each test signs in its own
 * account, opens the checklist link and polls with Screens.idleUntil for views to appear. It then
 * checks the checkboxes on screen and what the server stored. A second openChecklist builds a new
 * activity that loads the checklist again from the server.
 */
package com.dordevan.checklists

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.IntentFilterActivity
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
import toolstest.Screens

/**
 * A checklist as the app opens it, from its link (wellnesspregnancy://checklist?id=&title=, taken
 * by IntentFilterActivity): the server's items are shown as last saved, a ticked item is saved on
 * the server, and the checklist opens again with it ticked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ChecklistFragmentTest {

    /**
     * Builds IntentFilterActivity with the link limited to this app's package, then waits through
     * the notice until the fragment tagged ChecklistFragment is attached; callers then search its
     * window.
     */
    private fun openChecklist(): IntentFilterActivity {
        val app = Screens.app
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("wellnesspregnancy://checklist?id=7&title=Hospital%20bag"))
            .setPackage(app.packageName)
        val router = Robolectric.buildActivity(IntentFilterActivity::class.java, link).setup().get()
        // The notice that the link opens this app comes first; the link is followed once it closes.
        Screens.idleUntil("the notice") { router.supportFragmentManager.fragments.any { it is OviaAlertDialog } }
        router.supportFragmentManager.fragments.filterIsInstance<OviaAlertDialog>().first().dismiss()
        Screens.idleUntil("the checklist") { router.supportFragmentManager.findFragmentByTag("ChecklistFragment") != null }
        return router
    }

    /**
     * First CheckBox in the window whose own text equals label, or null while the items are not
     * shown yet, which callers poll on.
     */
    private fun box(router: IntentFilterActivity, label: String): CheckBox? =
        allViews(router.window.decorView).filterIsInstance<CheckBox>().firstOrNull { it.text.toString() == label }

    private fun allViews(view: android.view.View): List<android.view.View> = listOf(view) +
        ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aTickedItemIsSavedAndShownTickedNextTime() {
        val account = Screens.signIn(server, "checklist@example.com")
        val router = openChecklist()
        Screens.idleUntil("the items") { box(router, "Birth plan") != null }
        // The title query parameter, with %20 decoded to a space, becomes the activity title.
        assertEquals("Hospital bag", router.title.toString())
        assertTrue(!box(router, "Birth plan")!!.isChecked && !box(router, "Snacks")!!.isChecked)

        // A tick only changes the screen; the server is written after the save menu item, so the
        // wait below polls the server for an entry.
        box(router, "Birth plan")!!.performClick()
        Screens.idle()
        assertTrue(shadowOf(router).clickMenuItem(R.id.save))
        Screens.idleUntil("the saved checklist") { server.state.entries(account, "1167").isNotEmpty() }
        // The entry for checklist 7, the id in the link, is a map from item id to ticked state:
        // the clicked item is true under 4 and the untouched one false under 5.
        val saved = server.state.entries(account, "1167").single { it.first == "7" }.second as Map<*, *>
        assertEquals(true, saved["4"])
        assertEquals(false, saved["5"])

        val again = openChecklist()
        Screens.idleUntil("the items again") { box(again, "Birth plan") != null }
        assertTrue(box(again, "Birth plan")!!.isChecked)
    }

    @Test
    fun theLoadedItemsAreShownInPlaceOfTheProgress() {
        Screens.signIn(server, "checklist.shown@example.com")
        val router = openChecklist()
        Screens.idleUntil("the items") { box(router, "Birth plan") != null }
        // An extra idle after the items show lets the fragment finish swapping the progress for
        // the list before the visibilities are read.
        Screens.idle()
        val screen = router.supportFragmentManager.findFragmentByTag("ChecklistFragment")!!.requireView()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recycler).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress).visibility)
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
