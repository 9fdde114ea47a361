package com.dordevan.ralrimex

/**
 * A vote on a baby name, as the names service takes and gives it (value); AD marks a card of the
 * stack that is an ad, which is never sent. Written for the build from its callers.
 */
enum class VoteType(val value: String) {
    LIKE("like"),
    LOVE("love"),
    DISLIKE("dislike"),
    AD("ad");

    companion object {
        /** The vote with this value (case ignored), or null. */
        fun fromValue(value: String?): VoteType? = values().firstOrNull { it.value.equals(value, true) }
    }
}
