/*
 * Moshi maps the JSON field "1119" to the food item list; @Keep preserves the class.
 */
package com.britezo.pregnancy.model

import androidx.annotation.Keep
import com.britezo.pregnancy.services.caching.FoodLookupDataObject
import com.squareup.moshi.Json

@Keep
class FoodLookupResponse(@Json(name = "1119") val foodItems: List<FoodLookupDataObject>)
