/*
 * Media event kinds that handlers switch on, ignoring those they don't handle.
 */
package com.dordevan.media.events

enum class MediaEventType {
    START_PLAYBACK,
    PLAY_PLAYBACK,
    PAUSE_PLAYBACK,
    STOP_PLAYBACK,
    SEEK,
    PROGRESS,
    ERROR,
    VOLUME
}
