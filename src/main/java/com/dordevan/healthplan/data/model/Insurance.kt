package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/**
 * One health plan offered in a state, as listed under field 1079. Id 1 is the "other" entry whose
 * name the user types in.
 */
class Insurance(
    @Json(name = "id") val id: Int = -1,
    @Json(name = "name") val name: String = "",
) {
    override fun toString(): String = "Insurance(id=$id, name=$name)"
}
