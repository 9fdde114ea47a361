/*
 * Turns player events into analytics events. Playing progress logs each percentage milestone once,
 * seeks mark milestones as passed without logging them, and errors log one event with every
 * parameter as a string. The reported flags are never cleared, so an instance logs each milestone
 * at most once. A seek made before the duration is known is held in pendingPosition and applied
 * before the next playing progress event's own milestones.
 */
package com.dordevan.media.handlers

import analytics.Analytics
import androidx.media3.exoplayer.ExoPlaybackException
import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import mediaevents.EventListener
import mediaevents.MediaEvent
import util.toIntOrNull

class AnalyticsHandler(
    url: String?,
    private val playerType: PlayerType
) : EventListener {

    companion object {

        /**
         * A milestone threshold in percent; analyticPercent is the value logged and defaults to
         * the threshold truncated, so 95 can be logged as 100.
         */
        data class ReportPercent(
            val actualPercent: Float,
            val analyticPercent: Int = actualPercent.toInt(),
            var reported: Boolean = false
        )

        enum class PlayerType(val value: String) {
            TIMELINE("timeline"), TIMELINE_EXPANDED("timeline_expanded"), FULLSCREEN("fullscreen")
        }
    }

    /**
     * Strips a fixed host prefix and keeps at most 99 characters; a null url gives an empty key,
     * which makes progress events do nothing.
     */
    private val videoKey = url?.replace("https://s3.amazonaws.com/", "")?.take(99).orEmpty()
    /**
     * Seek position in ms saved while the duration was unknown; 0 means none.
     */
    private var pendingPosition = 0
    private val reportPercents = arrayOf(
        ReportPercent(0f),
        ReportPercent(25f),
        ReportPercent(50f),
        ReportPercent(75f),
        ReportPercent(95f, 100),
    )

    override fun onEvent(event: MediaEvent) {
        when (event.type) {
            MediaEventType.PROGRESS -> {
                // A missing or non-Long value, or null from toIntOrNull, becomes -1 and stops the
                // event below.
                val currentTime = (event.params["CURRENT_POSITION"] as? Long)?.toIntOrNull() ?: -1
                val duration = (event.params["DURATION"] as? Long)?.toIntOrNull() ?: -1
                val playState = event.params["PLAY_STATE"] as? PlayState ?: PlayState.PAUSE
                if (currentTime == -1 || duration == -1 || videoKey.isEmpty()) return
                if (playState == PlayState.PAUSE) return
                // Marks the milestones passed by the earlier seek without logging them.
                if (pendingPosition > 0) {
                    reportMilestones(pendingPosition, duration)
                    pendingPosition = 0
                }
                // Example: duration 200000 and position 100000 give 50%, so the 0, 25 and 50
                // milestones log in that order in one call.
                reportMilestones(currentTime, duration) {
                    Analytics.logEventWithParams(
                        eventName = "VideoPlaybackMilestone",
                        params = buildQuartileParams(it.analyticPercent)
                    )
                }
            }

            MediaEventType.ERROR -> {
                val params = mutableMapOf<String, String>()
                params["url"] = videoKey
                event.params.forEach {
                    val value = it.value
                    // sourceException is only read for TYPE_SOURCE errors; other types log the
                    // generic class name.
                    if (value is ExoPlaybackException) {
                        val errorType = if (value.type == ExoPlaybackException.TYPE_SOURCE) {
                            value.sourceException::class.java.simpleName
                        } else {
                            ExoPlaybackException::class.java.simpleName
                        }
                        params[it.key] = errorType
                    } else {
                        // Params are written after url, so a param named url replaces the video
                        // key.
                        params[it.key] = it.value.toString()
                    }
                }
                Analytics.logEventWithParams(
                    eventName = "VideoPlaybackError",
                    params = params
                )
            }

            MediaEventType.SEEK -> {
                val seekEnd = (event.params["SEEK_END"] as? Long)?.toIntOrNull() ?: -1
                val duration = (event.params["DURATION"] as? Long)?.toIntOrNull() ?: -1
                if (seekEnd == -1) return
                // Since we don't have duration init yet, store latest position and process when duration is ready
                if (duration == -1) {
                    pendingPosition = seekEnd
                } else {
                    // With a known duration the seek marks milestones as reported without logging,
                    // so skipped-over milestones are never logged.
                    reportMilestones(seekEnd, duration)
                }
            }

            else -> {}
        }
    }

    /**
     * Marks every unreported milestone at or below the current percentage as reported, calling
     * onNewReport first if given; a null callback marks them silently.
     */
    private fun reportMilestones(
        currentTime: Int,
        duration: Int,
        onNewReport: ((percent: ReportPercent) -> Unit)? = null
    ) {
        reportPercents.filter { !it.reported }.forEach {
            // Float math avoids Int overflow in currentTime * 100; e.g. 190000 of 200000 is 95%,
            // which passes the last milestone.
            if ((currentTime * 100f / duration) >= it.actualPercent) {
                onNewReport?.invoke(it)
                it.reported = true
            }
        }
    }

    private fun buildQuartileParams(quartile: Int): Map<String, String> {
        val params = mutableMapOf<String, String>()
        params["url"] = videoKey
        params["quartile"] = quartile.toString()
        params["player_location"] = playerType.value
        return params
    }
}
