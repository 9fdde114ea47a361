package com.dordevan.healthplan.data.model

import com.dordevan.healthplan.data.model.ui.ToggleState
import com.squareup.moshi.Json

/**
 * What the user's partner asks of stage two (field 1195).
 */
class PartnerInfo(
    @Json(name = "requires_member_id") val requiresMemberId: Boolean = false,
    @Json(name = "hide_compliance") val hideCompliance: Boolean = false,
) {
    /** checked: a member id is required; expanded: the compliance part is hidden. */
    fun toToggleState(): ToggleState = ToggleState(requiresMemberId, hideCompliance)
}
