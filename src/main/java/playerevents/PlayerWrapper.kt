/*
 * Bridges Media3 player callbacks to the app's listeners. In init the wrapper registers itself on
 * the player and starts a repeating progress runnable on a handler tied to the player's
 * application looper, so ticks and player callbacks run on the same thread. Each callback builds a
 * parameter map, mostly from positions(), and hands it to emit. The released flag, set once by
 * release, stops emit, the progress loop and any further release; a released wrapper cannot be
 * reused.
 */
package playerevents

import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import mediaevents.EventListener
import mediaevents.MediaEvent

/**
 * Written for the build (missing in the first commit): watches a player and reports what happens
 * to it as [MediaEvent]s to the registered listeners: START_PLAYBACK once when it first plays,
 * PLAY_PLAYBACK / PAUSE_PLAYBACK as it starts and stops, STOP_PLAYBACK when the media ends, SEEK
 * when the user moves the position, ERROR, VOLUME, and a PROGRESS event every
 * [progressIntervalMs] while it lives. [release] ends all of it.
 */
class PlayerWrapper @JvmOverloads constructor(
    private val player: Player,
    private val progressIntervalMs: Long = 1000L,
) : Player.Listener {
    /**
     * A linked set keeps registration order and ignores a listener added twice.
     */
    private val listeners = linkedSetOf<EventListener>()
    /**
     * The player's application looper is the one the player is accessed on; the main looper is the
     * fallback.
     */
    private val handler = Handler(player.applicationLooper ?: Looper.getMainLooper())
    /**
     * started lets START_PLAYBACK fire only on the first change to playing; it is never reset.
     */
    private var started = false
    private var released = false

    private val progressTick = object : Runnable {
        override fun run() {
            // A tick that runs after release returns here without rescheduling, which ends the
            // loop.
            if (released) return
            emit(MediaEventType.PROGRESS, positions())
            // Reschedules itself, so ticks continue every progressIntervalMs whether playing or
            // paused, until release removes them.
            handler.postDelayed(this, progressIntervalMs)
        }
    }

    init {
        player.addListener(this)
        handler.postDelayed(progressTick, progressIntervalMs)
    }

    fun register(listener: EventListener) {
        listeners.add(listener)
    }

    fun unregister(listener: EventListener) {
        listeners.remove(listener)
    }

    fun release() {
        if (released) return
        released = true
        handler.removeCallbacks(progressTick)
        player.removeListener(this)
        listeners.clear()
    }

    private fun positions(): Map<String, Any?> = buildMap {
        put("CURRENT_POSITION", player.currentPosition)
        val duration = player.duration
        // DURATION is left out while the duration is unknown (C.TIME_UNSET), such as before the
        // media is prepared.
        if (duration != C.TIME_UNSET) put("DURATION", duration)
        put("PLAY_STATE", if (player.isPlaying) PlayState.PLAY else PlayState.PAUSE)
    }

    private fun emit(type: MediaEventType, params: Map<String, Any?> = emptyMap()) {
        if (released) return
        val event = MediaEvent(type, params)
        // Iterates a copy so a listener may register or unregister inside onEvent without breaking
        // the loop.
        listeners.toList().forEach { it.onEvent(event) }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            if (!started) {
                started = true
                emit(MediaEventType.START_PLAYBACK, positions())
            }
            // On the first play, START_PLAYBACK goes out just before PLAY_PLAYBACK.
            emit(MediaEventType.PLAY_PLAYBACK, positions())
        } else {
            emit(MediaEventType.PAUSE_PLAYBACK, positions())
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only the ended state is reported; idle, buffering and ready emit nothing here.
        if (playbackState == Player.STATE_ENDED) {
            emit(MediaEventType.STOP_PLAYBACK, positions())
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        // Only seeks are reported, with old and new positions in milliseconds; other discontinuity
        // reasons are ignored.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            val params = mutableMapOf<String, Any?>(
                "SEEK_START" to oldPosition.positionMs,
                "SEEK_END" to newPosition.positionMs,
            )
            val duration = player.duration
            if (duration != C.TIME_UNSET) params["DURATION"] = duration
            emit(MediaEventType.SEEK, params)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        emit(MediaEventType.ERROR, mapOf("error" to error))
    }

    override fun onVolumeChanged(volume: Float) {
        emit(MediaEventType.VOLUME, mapOf("VOLUME" to volume))
    }
}
