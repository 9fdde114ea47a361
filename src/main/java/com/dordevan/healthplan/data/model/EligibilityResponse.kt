package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/**
 * The answer to an invite-token check (field 1146): the partner forms the token gives access to.
 */
class EligibilityResponse(
    @Json(name = "1146") val insurerForms: List<InsurerForm>? = null,
)
