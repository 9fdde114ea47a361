/*
 * Builds the player screen from createIntent with a VideoDescriptor, reads what its ExoPlayer
 * loaded through a private getter, and checks what it hands back on finish: with an id, RESULT_OK,
 * the descriptor and "extra_completed" false; without one, RESULT_CANCELED.
 */
package com.britezo.ovia.ui.activity

import android.app.Activity
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A timeline card's video opens full screen in OviaVideoActivity, which plays the card's video
 * and hands the descriptor back to the timeline when it closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class OviaVideoActivityTest {

    @Test
    fun cardVideoPlaysAndComesBackToTheTimeline() {
        // The id "v27" is what the returned descriptor is checked against.
        val video = VideoDescriptor.createInstance("https://video.example/week27.mp4", "v27", null)
        val intent = OviaVideoActivity.createIntent(RuntimeEnvironment.getApplication(), video)

        val activity = Robolectric.buildActivity(OviaVideoActivity::class.java, intent).setup().get()
        // Each !! fails the test if the player, its current item or that item's configuration is
        // missing.
        val playing = activity.exoPlayerForTest()!!.currentMediaItem!!.localConfiguration!!.uri
        assertEquals("https://video.example/week27.mp4", playing.toString())

        // The result is read from the shadow after finish().
        activity.finish()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val back = result.resultIntent.getParcelableExtra<VideoDescriptor>("extra_video_descriptor")!!
        assertEquals("v27", back.videoId)
        // The default is true, so reading false shows the extra was put in and set to false.
        assertFalse(result.resultIntent.getBooleanExtra("extra_completed", true))
    }

    @Test
    fun videoWithoutAnIdReturnsNothing() {
        // Made with a URL alone, so the descriptor has no id.
        val intent = OviaVideoActivity.createIntent(
            RuntimeEnvironment.getApplication(), VideoDescriptor.createInstance("https://video.example/ad.mp4")
        )
        val activity = Robolectric.buildActivity(OviaVideoActivity::class.java, intent).setup().get()
        activity.finish()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /**
     * getExoPlayer is declared on BaseVideoPlayerActivity and opened by reflection; the cast
     * allows null, which the test then rejects with !!.
     */
    private fun OviaVideoActivity.exoPlayerForTest() =
        app.response.BaseVideoPlayerActivity::class.java.getDeclaredMethod("getExoPlayer")
            .apply { isAccessible = true }.invoke(this) as androidx.media3.exoplayer.ExoPlayer?
}
