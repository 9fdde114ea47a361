/*
 * Puts a minimal CheckedListFragment subclass into a FragmentActivity and presses its done menu
 * item while the list has nothing to send. It checks that the current selection is submitted and
 * that the progress indicator is gone and the list is enabled again.
 */
package com.britezo.ovia.ui.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.britezo.ovia.R
import com.britezo.ovia.model.CheckedData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CheckedListFragmentTest {

    /** A list that keeps its choice itself: it sends no update. */
    class LocalList : CheckedListFragment() {
        /**
         * Stays null until onSubmitted runs, so a null after the click would mean no submission
         * happened.
         */
        var submitted: List<Int>? = null
        override fun getSelectedTypes(): List<Int> = mutableListOf(4)
        override fun getItems(): List<CheckedData> = listOf(object : CheckedData {
            override val type = 4
            override val labelResId = R.string.done
        })
        /**
         * Stores a copy, so later changes to the passed list cannot alter what the test reads.
         */
        override fun onSubmitted(types: List<Int>) { submitted = types.toList() }
    }

    @Test
    fun doneWithNothingToSendSubmitsTheChoiceAndFreesTheList() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = LocalList()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()

        // Calls the menu handler directly with a fake item that carries the done id, bypassing the
        // options menu.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.done_menu_item))

        assertEquals(listOf(4), screen.submitted)
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.fragment_checked_list_progress).visibility)
        assertTrue(screen.listView.isEnabled)
    }
}
