/*
 * Lists three availability values: COACH, CARE_ADVOCATE and NONE.
 */
package com.dordevan.coaching.data.model.enums

enum class CoachingAvailability {
    COACH,
    CARE_ADVOCATE,
    NONE
}
