package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This represents the model for the JSON response of the endpoint(s) related to
 * Ovia+ feature.
 *
 * This is the root model for the JSON response, under which sub models are defined.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class OviaPlusResponse(
    @Json(name = "profile") val profile: Profile = Profile(),
    @Json(name = "my_care_team") val careTeam: CareTeam = CareTeam(),
    @Json(name = "health_profile") val healthProfile: HealthProfile = HealthProfile(),
    @Json(name = "benefits") val benefits: Benefits = Benefits(),
)
