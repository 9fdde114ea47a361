/*
 * Drives FilterFragment inside a bare AppCompatActivity under Robolectric and checks what it
 * leaves as the activity's result. open builds the activity, adds the fragment with a two-entry
 * list (one item, then one category holding two items) and idles the main looper. layOut gives a
 * RecyclerView a fixed frame so its rows exist, and rowTitles reads each row's title. One test
 * walks from the category to a nested item and reads the FilterItem back from the result intent;
 * the other presses the clear action and expects a result without any filter.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The timeline's filter screen: it lists the filters it is given, opens a category in place, and
 * returns the chosen filter to the timeline (or none when the filter is cleared).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterFragmentTest {

    private fun open(isFilterOn: Boolean): AppCompatActivity {
        val list = listOf<Filterable>(
            FilterItem("Milestones", value = "milestone"),
            FilterCategory(
                "Health",
                items = listOf(
                    FilterItem("Weight", value = "weight", category = "Health"),
                    FilterItem("Symptoms", value = "symptom", category = "Health"),
                )
            ),
        )
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, because setup runs onCreate and AppCompat's views need an
        // AppCompat theme by then.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, FilterFragment().apply {
                // The second test opens with isFilterOn true and expects the clear action to be
                // visible, so this flag is what it depends on.
                arguments = FilterFragment.createArguments(null, list, isFilterOn)
            })
            .commitNow()
        // commitNow adds the fragment at once, but work the fragment posts to the main looper only
        // runs when the looper idles, so this idle comes before any view is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * With no real window frame, a RecyclerView binds no children until it is measured and laid
     * out; the exact 1080x1920 specs give it room for every row of these short lists.
     */
    private fun RecyclerView.layOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return this
    }

    /**
     * Child order matches list order only because every row fits in the laid-out frame; a row
     * without an R.id.title view would make this throw.
     */
    private fun rowTitles(list: RecyclerView): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun choosingAnItemInsideACategoryReturnsIt() {
        val activity = open(isFilterOn = false)
        assertEquals("Filter", activity.title.toString())
        val list = activity.findViewById<RecyclerView>(R.id.list).layOut()
        assertEquals(listOf("Milestones", "Health"), rowTitles(list))

        // the category opens in place and shows its own items
        val categoryRow = list.getChildAt(1)
        categoryRow.findViewById<View>(R.id.headerLayout).performClick()
        // Idling lets the click's effects run before the nested list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val nested = categoryRow.findViewById<RecyclerView>(R.id.filterableRecycler).layOut()
        assertEquals(View.VISIBLE, nested.visibility)
        assertEquals(listOf("Weight", "Symptoms"), rowTitles(nested))

        // Child 1 of the nested list is "Symptoms", so the result should carry the value "symptom"
        // and the category "Health".
        nested.getChildAt(1).findViewById<View>(R.id.title).performClick()

        val shadow = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val chosen = shadow.resultIntent.getParcelableExtra<FilterItem>("selected_filter")!!
        assertEquals("symptom", chosen.getValue())
        assertEquals("Health", chosen.getCategory())
    }

    @Test
    fun clearingAnActiveFilterReturnsNoFilter() {
        val activity = open(isFilterOn = true)
        // optionsMenu is the menu that Robolectric recorded for the activity.
        val menu = shadowOf(activity).optionsMenu
        val clear = menu.findItem(R.id.action_clear)
        assertTrue(clear.isVisible)
        assertEquals("Clear", (clear.actionView as TextView).text.toString())

        // The test clicks the action view itself, the TextView that shows "Clear".
        clear.actionView!!.performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // A clear is reported as RESULT_OK with no "selected_filter" extra, not as a cancelled
        // result.
        assertFalse(shadow.resultIntent.hasExtra("selected_filter"))
        assertNull(shadow.resultIntent.getParcelableExtra<FilterItem>("selected_filter"))
    }
}
