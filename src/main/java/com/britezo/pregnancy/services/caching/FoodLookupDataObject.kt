/*
 * Holds one food lookup as Moshi reads it: category_text maps to categoryText, and nutrients
 * arrive as full details rather than ids.
 */
package com.britezo.pregnancy.services.caching

import androidx.annotation.Keep
import com.dordevan.lookuptools.data.caching.NutrientDetails
import com.squareup.moshi.Json

@Keep
data class FoodLookupDataObject(
    val id: Int = 0,
    val type: Int,
    val name: String,
    val category: String,
    @Json(name = "category_text")
    var categoryText: String? = null,
    val details : List<NutrientDetails>? = null
)
