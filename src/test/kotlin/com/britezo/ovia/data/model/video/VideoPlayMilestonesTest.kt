/*
 * Tests VideoPlayMilestones, which maps playback seconds to lists of ping URLs, against a
 * MockWebServer that records each ping. milestones() parses a map for seconds 0, 5, 10 and 20
 * whose URLs point at that server. watchToTime sends, through the given OkHttpClient, the pings of
 * the milestones passed, and pinged() drains what arrived. Further tests carry the milestones
 * inside a VideoDescriptor through a Parcel, and drive them through VideoPlayMilestonesHandler
 * with player events in milliseconds.
 */
package com.britezo.ovia.data.model.video

import android.os.Parcel
import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import com.dordevan.media.handlers.VideoPlayMilestonesHandler
import mediaevents.MediaEvent
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The video milestones a timeline card carries ("video_play_milestones"): read from the server's
 * JSON, carried to the player inside a VideoDescriptor, and pinged once each as playback passes
 * them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoPlayMilestonesTest {
    private lateinit var server: MockWebServer
    private val client = OkHttpClient()

    @Before
    fun setUp() {
        server = MockWebServer()
        // Ten empty answers are queued so every ping gets a reply. No test here sends more than
        // four.
        repeat(10) { server.enqueue(MockResponse()) }
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Every ping shares the /ping/ prefix, so pinged() can strip it down to the name.
     */
    private fun url(name: String) = server.url("/ping/$name").toString()

    private fun milestones(): VideoPlayMilestones {
        // Second 20 holds null, which the adapter turns into an empty list, as the parcel test
        // shows.
        val json = """{"0":["${url("start")}"],"5":["${url("five-a")}","${url("five-b")}"],"10":["${url("ten")}"],"20":null}"""
        return VideoPlayMilestones.VideoPlayMilestonesAdapter().fromJson(
            com.squareup.moshi.JsonReader.of(okio.Buffer().writeUtf8(json))
        )
    }

    private fun pinged(): List<String> {
        val paths = mutableListOf<String>()
        while (true) {
            // Each wait allows 300 ms for a request. The first timeout returns null and ends the
            // drain.
            val request = server.takeRequest(300, TimeUnit.MILLISECONDS) ?: break
            paths.add(request.path!!.removePrefix("/ping/"))
        }
        // Sorting makes the check independent of arrival order, which is why "start" comes after
        // "five-a" and "five-b".
        return paths.sorted()
    }

    @Test
    fun eachMilestoneIsPingedOnceWhenPlaybackPassesIt() {
        val milestones = milestones()
        // Resetting to second 5 means the milestone at 0 is never pinged, so watching to 7 pings
        // only second 5's two URLs.
        milestones.resetToTime(5)

        milestones.watchToTime(7, client)
        assertEquals(listOf("five-a", "five-b"), pinged())

        // the same stretch again pings nothing
        milestones.watchToTime(9, client)
        // Second 5 was already pinged and 10 is not reached yet, so nothing is sent.
        assertEquals(emptyList<String>(), pinged())

        milestones.watchToTime(25, client)
        // Watching to 25 passes seconds 10 and 20, but 20's list is empty, so only "ten" arrives.
        assertEquals(listOf("ten"), pinged())
    }

    @Test
    fun resetWatchedStartsOverFromTheFirstMilestone() {
        val milestones = milestones()
        // Without a reset, watching to 6 passes seconds 0 and 5, which gives three pings.
        milestones.watchToTime(6, client)
        assertEquals(listOf("five-a", "five-b", "start"), pinged())

        milestones.resetWatched()
        // After resetWatched, watching to 0 pings second 0 again, so the time reached counts as
        // passed.
        milestones.watchToTime(0, client)
        assertEquals(listOf("start"), pinged())
    }

    @Test
    fun descriptorKeepsItsMilestonesThroughAParcel() {
        val descriptor = VideoDescriptor.createInstance("https://video.example/a.mp4", "v1", null)
        descriptor.videoPlayMilestones = milestones()
        descriptor.position = 4200L

        val parcel = Parcel.obtain()
        // The data position must go back to 0 before reading, or readParcelable would start at the
        // end of what was written.
        parcel.writeParcelable(descriptor, 0)
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<VideoDescriptor>(VideoDescriptor::class.java.classLoader)!!
        parcel.recycle()

        assertEquals("https://video.example/a.mp4", copy.videoUrl)
        assertEquals(4200L, copy.position)
        val array = copy.videoPlayMilestones!!.array
        // The keys come back in ascending order, and second 20 is kept even though it has no URLs.
        assertEquals(listOf(0, 5, 10, 20), (0 until array.size()).map { array.keyAt(it) })
        assertEquals(listOf(url("five-a"), url("five-b")), array.get(5))
        assertEquals(emptyList<String>(), array.get(20))
        assertNull(VideoDescriptor.createInstance(null).videoId)
        // A null URL becomes "" while videoId stays null.
        assertEquals("", VideoDescriptor.createInstance(null).videoUrl)
    }

    @Test
    fun playerEventsDrivePingsOnlyWhilePlaying() {
        // The handler is built with false, and the comment below calls this a fresh start.
        val handler = VideoPlayMilestonesHandler(milestones(), client, false)
        handler.onEvent(MediaEvent(MediaEventType.START_PLAYBACK))
        // Positions are in milliseconds, so 6000 means second 6. While paused, progress pings
        // nothing.
        handler.onEvent(MediaEvent(MediaEventType.PROGRESS, mapOf("CURRENT_POSITION" to 6000L, "PLAY_STATE" to PlayState.PAUSE)))
        assertEquals(emptyList<String>(), pinged())

        handler.onEvent(MediaEvent(MediaEventType.PROGRESS, mapOf("CURRENT_POSITION" to 6000L, "PLAY_STATE" to PlayState.PLAY)))
        // The same position while playing passes seconds 0 and 5.
        assertEquals(listOf("five-a", "five-b", "start"), pinged())

        // a forward seek from a fresh start counts what it skipped as watched
        handler.onEvent(MediaEvent(MediaEventType.SEEK, mapOf("SEEK_START" to 6000L, "SEEK_END" to 12000L)))
        assertEquals(listOf("ten"), pinged())
    }

    @Test
    fun resumedPlayerSkipsMilestonesPassedBySeeking() {
        // The handler is built with true. A seek from 0 to 7000 ms then passes seconds 0 and 5
        // without pinging them.
        val handler = VideoPlayMilestonesHandler(milestones(), client, true)
        handler.onEvent(MediaEvent(MediaEventType.SEEK, mapOf("SEEK_START" to 0L, "SEEK_END" to 7000L)))
        handler.onEvent(MediaEvent(MediaEventType.PROGRESS, mapOf("CURRENT_POSITION" to 11000L, "PLAY_STATE" to PlayState.PLAY)))
        // Progress to 11000 ms while playing then passes only second 10.
        assertEquals(listOf("ten"), pinged())
    }
}
