package mediaevents

import com.dordevan.media.events.MediaEventType

/**
 * Written for the build (missing in the first commit): one event of a video player, as
 * [playerevents.PlayerWrapper] reports it. The params hold the positions in ms as Long
 * ("CURRENT_POSITION", "DURATION", "SEEK_START", "SEEK_END"), the "PLAY_STATE" as a
 * [com.dordevan.media.domain.PlayState], "VOLUME" as Float and "error" as the player's exception.
 */
class MediaEvent(
    val type: MediaEventType,
    val params: Map<String, Any?> = emptyMap(),
) {
    override fun toString() = "MediaEvent($type, $params)"
}
