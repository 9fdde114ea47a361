/*
 * Enumerates three label kinds: BANNER, MINOR and NONE.
 */
package com.dordevan.dlp.data.model

enum class LabelType {
    BANNER, MINOR, NONE
}
