/*
 * Forwards player events to a VideoPlayMilestones object, converting millisecond positions to
 * whole seconds. Start resets to 0 and play resets to the current position. Playing progress and
 * forward seeks advance the watched time, or reset to it when resetOnSeek is set. Stop, a pause
 * near the end or a seek back to the start clear the watched state. okHttpClient is only passed
 * through to watchToTime.
 */
package com.dordevan.media.handlers

import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import com.britezo.ovia.data.model.video.VideoPlayMilestones
import okhttp3.OkHttpClient
import mediaevents.EventListener
import mediaevents.MediaEvent
import timber.log.Timber
import util.toIntOrNull

class VideoPlayMilestonesHandler(
    private val milestones: VideoPlayMilestones,
    private val okHttpClient: OkHttpClient,
    private val resetOnSeek: Boolean // on a forward seek, reset progress instead of marking it watched
) : EventListener {
    companion object {}

    override fun onEvent(event: MediaEvent) {
        when (event.type) {
            MediaEventType.START_PLAYBACK -> {
                milestones.resetToTime(0)
                Timber.tag("VideoPlayMilestones").d("START_PLAYBACK event called")
            }

            MediaEventType.PLAY_PLAYBACK -> {
                val currentTime = (event.params["CURRENT_POSITION"] as? Long)?.toIntOrNull() ?: -1
                Timber.tag("VideoPlayMilestones").d("PLAY_PLAYBACK event called")
                // A missing position gives -1, and -1 / 1000 truncates to 0, so it resets to the
                // start.
                milestones.resetToTime(currentTime / 1000)
            }

            MediaEventType.PAUSE_PLAYBACK -> {
                val currentTime = (event.params["CURRENT_POSITION"] as? Long)?.toIntOrNull() ?: -1
                // If both values are missing, -1 + 500 >= -1 still holds and progress is reset;
                // e.g. 59600 of 60000 also resets.
                val duration = (event.params["DURATION"] as? Long)?.toIntOrNull() ?: -1
                Timber.tag("VideoPlayMilestones").d("PAUSE_PLAYBACK event called")
                // Pausing within 500 ms of the end resets the watched progress
                if (currentTime + 500L >= duration) {
                    milestones.resetWatched()
                }
            }

            MediaEventType.STOP_PLAYBACK -> {
                milestones.resetWatched()
                Timber.tag("VideoPlayMilestones").d("STOP_PLAYBACK event called")
            }

            MediaEventType.SEEK -> {
                val seekStart = (event.params["SEEK_START"] as? Long)?.toIntOrNull() ?: -1
                val seekEnd = (event.params["SEEK_END"] as? Long)?.toIntOrNull() ?: -1
                Timber.tag("VideoPlayMilestones").d("SEEK event called")
                // A missing start (-1) makes any valid end count as forward; a backward seek past
                // 500 ms changes nothing.
                if (seekStart < seekEnd) {
                    // User seek to forward time
                    if (resetOnSeek) {
                        // e.g. seekEnd 42750 ms becomes 42 s.
                        milestones.resetToTime(seekEnd / 1000)
                    } else {
                        milestones.watchToTime(seekEnd / 1000, okHttpClient)
                    }
                } else if (seekEnd <= 500) {
                    // Seek back to the start of the video
                    milestones.resetWatched()
                }
            }

            MediaEventType.PROGRESS -> {
                val currentTime = (event.params["CURRENT_POSITION"] as? Long)?.toIntOrNull() ?: -1
                val playState = event.params["PLAY_STATE"] as? PlayState ?: PlayState.PAUSE
                // Paused or missing-position progress is ignored, so only playing time advances
                // the watched point.
                if (playState != PlayState.PLAY || currentTime == -1) return
                milestones.watchToTime(currentTime / 1000, okHttpClient)
                Timber.tag("VideoPlayMilestones").d("PROGRESS event called with current time = $currentTime")
            }

            else -> {}
        }
    }
}
