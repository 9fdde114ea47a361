/*
 * Plays the video described by a VideoDescriptor and shows a play/pause toggle. Once the player is
 * initialized, handlers are registered on the event emitter for play milestones, analytics, and a
 * listener for playback events. That listener updates the toggle icon, records the last playing
 * position and finishes the activity when playback stops. On finish, the descriptor with its
 * updated position and a completion flag goes back to the caller as the activity result. The
 * caller can reuse it to resume, because the result uses the same extra key as the launch intent.
 */
package com.britezo.ovia.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import com.dordevan.media.handlers.AnalyticsHandler
import com.dordevan.media.handlers.AnalyticsHandler.Companion.PlayerType
import com.dordevan.media.handlers.VideoPlayMilestonesHandler
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.utils.setVisibleToggleIcon
import javax.inject.Inject
import mediaevents.EventListener
import mediaevents.MediaEvent
import app.main.AppPreferences

/**
 * Activity for playing a video, shows a button where users can toggle
 * play/pause
 */
class OviaVideoActivity : OviaVideoComponentBase() {

    @Inject
    internal lateinit var appPreferences: AppPreferences

    /**
     * -1 means no position has been reported yet.
     */
    private var position = -1L
    /**
     * True only when a STOP_PLAYBACK event ended the activity.
     */
    private var completed = false

    /**
     * A result is returned only when there is a video id and no ad is playing, and otherwise the
     * result is CANCELED.
     */
    override fun finish() {
        if (!videoDescriptor.videoId.isNullOrEmpty()) {
            if (exoPlayer?.isPlayingAd != true) {

                // Integer percentage watched. For example, position 95000 with duration 100000
                // gives 95, so the position is reset to 0 for a fresh start. Position 50000 gives
                // 50, which is kept for resuming.
                if (exoPlayer == null || position * 100 / exoPlayer!!.duration < 90) {
                    videoDescriptor.position = position
                } else {
                    videoDescriptor.position = 0L
                }
                setResult(Activity.RESULT_OK, Intent()
                        .putExtra("extra_completed", completed)
                        .putExtra("extra_video_descriptor", videoDescriptor))
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        } else {
            setResult(Activity.RESULT_CANCELED)
        }

        super.finish()
    }

    override fun onPlayerInitialized() {
        // A saved positive position means resume, which affects the milestone handler and the
        // analytics player type.
        val resume = videoDescriptor.position > 0
        if (videoDescriptor.videoPlayMilestones != null) {
            eventEmitter.register(
                VideoPlayMilestonesHandler(videoDescriptor.videoPlayMilestones!!, okHttpClient, resume)
            )
        }

        val type = if (resume) PlayerType.TIMELINE_EXPANDED else PlayerType.FULLSCREEN

        eventEmitter.register(AnalyticsHandler(videoDescriptor.videoUrl, type))

        eventEmitter.register(object : EventListener {
            override fun onEvent(event: MediaEvent) {
                when (event.type) {
                    // The icon reflects the inverse of playWhenReady, and a null player counts as
                    // not playing.
                    MediaEventType.START_PLAYBACK -> setVisibleToggleIcon(!(exoPlayer?.playWhenReady ?: false), playButton, resources)
                    MediaEventType.STOP_PLAYBACK -> {
                        // Set before finish() so the result carries true.
                        completed = true
                        finish()
                    }
                    MediaEventType.PROGRESS -> {
                        // Only updates while playing, so pauses keep the last playing position. A
                        // non-Long value stores -1.
                        if (event.params["PLAY_STATE"] == PlayState.PLAY) {
                            position = event.params["CURRENT_POSITION"] as? Long ?: -1L
                        }
                    }
                    else -> Unit
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playButton.setOnClickListener { view -> onPlayPauseClick(view) }
    }

    override fun onPause() {
        super.onPause()
        // Uses the same value as when playback is not set to play.
        setVisibleToggleIcon(true, playButton, resources)
    }

    private fun onPlayPauseClick(view: View) {
        // Flips playWhenReady. With no player nothing changes, but the icon is still refreshed.
        exoPlayer?.playWhenReady = !(exoPlayer?.playWhenReady ?: false)
        setVisibleToggleIcon(!(exoPlayer?.playWhenReady ?: false), playButton, resources)
    }

    companion object {

        fun start(context: Context, video: VideoDescriptor) = context.startActivity(createIntent(context, video))

        /**
         * Uses the same extra key that finish() uses for the returned descriptor.
         */
        fun createIntent(context: Context, video: VideoDescriptor): Intent = Intent(context, OviaVideoActivity::class.java)
            .putExtra("extra_video_descriptor", video)

        @JvmStatic
        fun startWithUrl(context: Context, videoUrl: String) = start(
            context,
            VideoDescriptor.createInstance(videoUrl)
        )
    }
}
