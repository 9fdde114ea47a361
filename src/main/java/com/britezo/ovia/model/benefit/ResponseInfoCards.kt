/*
 * Moshi-generated model holding info cards; the list defaults to empty when its key is absent.
 */
package com.britezo.ovia.model.benefit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResponseInfoCards(
    @Json(name = "1164")
    val cards: List<InfoCard> = emptyList()
)
