/*
 * Playback states that event handlers read from the PLAY_STATE parameter.
 */
package com.dordevan.media.domain

enum class PlayState {
    PLAY, PAUSE
}
