package com.britezo.ovia.model

import com.britezo.ovia.model.enums.EmploymentType

/**
 * The user's health plan and employer as AppPreferences stores them: unset ids are -1, unset names
 * and state null.
 */
class InsuranceInfo(
    var state: String? = null,
    var id: Int = -1,
    var insuranceName: String? = null,
    var employmentType: EmploymentType? = null,
    var employerId: Int = -1,
    var employerName: String? = null,
) {
    /** True once a health plan is set. */
    fun exists(): Boolean = id != -1
}
