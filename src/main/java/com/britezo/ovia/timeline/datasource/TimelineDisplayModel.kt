package com.britezo.ovia.timeline.datasource

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.Json

/**
 * One entry of a timeline card's "display" list: a named part of an ad card ("adText", "headline",
 * "ctaButton", "hide", "share", ...), its text and the actions it carries.
 */
class TimelineDisplayModel(
    val name: String = "",
    val text: String? = null,
    val actions: List<TimelineDisplayAction>? = null,
    @Json(name = "isAnimated") private val _isAnimated: Int? = 0,
    @Json(name = "isHidden") private val _isHidden: Int? = 0,
) {
    /** Only exactly 1 counts as true, like the card's own CTA flags. */
    val isAnimated: Boolean
        get() = _isAnimated == 1

    val isHidden: Boolean
        get() = _isHidden == 1
}

/** An action of a display entry: the actor that opens it. */
class TimelineDisplayAction(
    val actor: OviaActor = OviaActor(),
)
