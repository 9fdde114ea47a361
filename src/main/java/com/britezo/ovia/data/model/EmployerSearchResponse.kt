package com.britezo.ovia.data.model

import com.squareup.moshi.Json

/**
 * Written for the build (missing in the first commit): latest_value/1127?search= answers
 * {"1127": [{"id": .., "name": ..}]}. Callers read getEmployers(), and each employer as a
 * SearchResult (getId, getName).
 */
class EmployerSearchResponse(
    @Json(name = "1127")
    val employers: List<Employer> = emptyList()
) {
    class Employer(
        @Json(name = "id") private val employerId: Int = 0,
        @Json(name = "name") private val employerName: String = ""
    ) : SearchResult {
        override fun getId(): Int = employerId

        override fun getName(): String = employerName
    }
}
