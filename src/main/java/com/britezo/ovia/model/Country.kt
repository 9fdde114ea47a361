package com.britezo.ovia.model

import com.squareup.moshi.JsonClass

/**
 * Written for the build (missing in the first commit), from its generated adapter
 * CountryJsonAdapter: one entry of countries_list, {"name": ..., "code": ...}.
 */
@JsonClass(generateAdapter = true)
data class Country(
    val name: String,
    val code: String
)
