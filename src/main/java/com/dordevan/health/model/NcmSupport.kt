/*
 * Holds three optional JSON strings, each defaulting to null, and maps them to the domain
 * NcmSupport type.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import app.wallet.NcmSupport as DomainNcmSupport
import com.squareup.moshi.Json

@StabilityInferred(parameters = 1)
class NcmSupport(
    @Json(name = "program_name") val programName: String? = null,
    @Json(name = "program_description") val programDescription: String? = null,
    @Json(name = "link") val link: String? = null,
) {
    /**
     * Recomputed on every read, so each access builds a new domain object, with orEmpty turning
     * any null field into an empty string.
     */
    val toModel: DomainNcmSupport
        get() {
            return DomainNcmSupport(
                programName = programName.orEmpty(),
                programDescription = programDescription.orEmpty(),
                link = link.orEmpty(),
            )
        }
}
