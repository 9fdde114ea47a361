/*
 * Checks, under Robolectric, that BaseTimelineAdapter's change notices agree with its rows.
 * adapterWithAlert attaches a Screen fragment to a real activity and passes a
 * TimelineVideoPlayingStrategy to Toro.a. It then fills a BareTimelineAdapter with two items and
 * one alert. The After method passes null to Toro.a again. Rows replays each insert, remove and
 * whole-set notice onto the count it read when registered. So a test that ends with itemCount
 * equal to rows.count shows that the notices sent match the rows really added or taken away.
 */
package com.britezo.ovia.ui.fragment.timeline

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.model.Timeline
import com.britezo.ovia.model.TimelineAlert
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoPlayingStrategy
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor
import com.google.gson.Gson
import im.ene.lab.toro.Toro
import im.ene.lab.toro.ToroStrategy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The older timeline's rows: the header, then the alerts row (only while the footer is hidden), then the items. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseTimelineAdapterTest {

    /**
     * The smallest concrete BaseTimelineFragment: both factories return null, so it can be added
     * to an activity and handed to an adapter without building any video or list of its own.
     */
    class Screen : BaseTimelineFragment() {
        override fun createVideoIntent(descriptor: VideoDescriptor?): Intent? = null
        override fun createAdapter(): BaseTimelineAdapter? = null
    }

    /**
     * Runs after each test and passes a null strategy to the same Toro.a that adapterWithAlert
     * passes one to.
     */
    @After
    fun forgetStrategy() = Toro.a(null as ToroStrategy?)

    /** An adapter holding A (newer) and B, with one alert. */
    private fun adapterWithAlert(): BaseTimelineAdapter {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val screen = Screen()
        // commitNow runs the transaction at once, so the fragment is already attached when the
        // adapter is built from it.
        activity.supportFragmentManager.beginTransaction().add(screen, "timeline").commitNow()
        Toro.a(TimelineVideoPlayingStrategy(null))
        val adapter = BareTimelineAdapter(screen)
        val gson = Gson()
        // A is dated the 2nd and B the 1st of the same month, so A is the newer; both use the same
        // JSON shape that timeline() builds.
        val items = listOf("A" to "02", "B" to "01").map { (title, day) ->
            gson.fromJson("""{"metatype":2104,"type":19,"title":"$title","timestamp":"2026-12-$day 10:00:00"}""", Timeline::class.java)
        }
        adapter.updateTimelines(ArrayList(items), true)
        adapter.setAlerts(listOf(gson.fromJson("""{"id":1,"text":"Log your weight"}""", TimelineAlert::class.java)))
        return adapter
    }

    /** Adds up the adapter's notices as a list does: the rows they leave, and where rows were inserted. */
    class Rows(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.AdapterDataObserver() {
        var count = adapter.itemCount
        val inserted = mutableListOf<Int>()

        init {
            adapter.registerAdapterDataObserver(this)
        }

        override fun onChanged() {
            count = adapter.itemCount
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            count += itemCount
            inserted += positionStart
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            count -= itemCount
        }
    }

    private fun timeline(title: String, date: String): Timeline = Gson().fromJson(
        """{"metatype":2104,"type":19,"title":"$title","timestamp":"$date 10:00:00"}""", Timeline::class.java
    )

    @Test
    fun withTheFooterShownTheRowAfterTheHeaderIsTheFirstItem() {
        val adapter = adapterWithAlert()
        adapter.notifyContentChanged(true) // the footer shows, so the alerts row leaves the list

        assertEquals(4, adapter.itemCount)
        // Worked rows: header at 0, A at 1, B at 2, and one more row at 3 of view type -2, four in
        // all; with the alerts row still in, A would sit at 2.
        assertEquals("A", adapter.getTimeline(1)?.title)
        assertEquals("B", adapter.getTimeline(2)?.title)
        assertEquals(-2, adapter.getItemViewType(3))
    }

    @Test
    fun aDismissedCardLeavesItsOwnRowWhileTheAlertsRowShows() {
        val adapter = adapterWithAlert()
        val removed = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                removed += positionStart
            }
        })
        // With the alerts row shown, the rows are header 0, alerts 1, A 2, B 3. Removing A must be
        // reported at row 2, and B then moves up into that row.
        adapter.onUpdateSucceeded(1, adapter.getTimeline(2), null)

        assertEquals(listOf(2), removed)
        assertEquals("B", adapter.getTimeline(2)?.title)
    }

    @Test
    fun aPageOfOlderItemsAddsItsRows() {
        val adapter = adapterWithAlert()
        val rows = Rows(adapter)
        // Passes false where the reloads pass true; C, dated before A and B, must come with insert
        // notices for every row it adds.
        adapter.updateTimelines(arrayListOf(timeline("C", "2026-11-30")), false)

        assertEquals(adapter.itemCount, rows.count)
    }

    @Test
    fun alertsClearedWhileTheFooterShowsLeaveTheRowsAsTheyAre() {
        val adapter = adapterWithAlert()
        adapter.notifyContentChanged(true) // the footer shows, so the alerts row is not in the list
        val rows = Rows(adapter)
        // The alerts row is already out while the footer shows, so clearing the alerts must send
        // no removal for it.
        adapter.setAlerts(null)

        assertEquals(adapter.itemCount, rows.count)
    }

    @Test
    fun theFooterTakesTheAlertsRowOutAndPutsItBack() {
        val adapter = adapterWithAlert()
        val rows = Rows(adapter)
        adapter.notifyContentChanged(true) // a page loads: the footer shows
        assertEquals(adapter.itemCount, rows.count)

        adapter.clearFooter()
        assertEquals(adapter.itemCount, rows.count)
    }

    @Test
    fun aFailedLoadOverTheEmptyRowKeepsOneRowForBoth() {
        val adapter = adapterWithAlert()
        adapter.updateTimelines(ArrayList(), true) // the reload is empty: the empty row shows
        val rows = Rows(adapter)
        // Whatever takes the empty row's place when the error shows, the notices sent must add up
        // to the rows that result.
        adapter.showError(RestError(500, "Server error"))
        assertEquals(adapter.itemCount, rows.count)

        adapter.notifyContentChanged(false) // the next load clears the error and the empty row
        assertEquals(adapter.itemCount, rows.count)
    }

    @Test
    fun aSecondEmptyUpdateInsertsNoSecondEmptyRow() {
        val adapter = adapterWithAlert()
        adapter.updateTimelines(ArrayList(), true)
        val rows = Rows(adapter)
        adapter.updateTimelines(ArrayList(), true)

        // The list of insertion starts must stay empty: a repeated empty reload may not announce
        // the empty row again, even if the counts would still agree.
        assertEquals(emptyList<Int>(), rows.inserted)
    }
}
