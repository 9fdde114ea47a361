package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/**
 * The stored compliance answers (field 1198), under the keys updateComplianceData sends.
 */
class ComplianceData(
    @Json(name = "terms") val terms: Boolean = false,
    @Json(name = "hipaa_opt_in") val hipaaOptIn: Boolean? = null,
    @Json(name = "enterprise_data_sharing_type") val enterpriseDataSharingType: Int? = null,
)
